/*
 * Product-list response: ParentResult plus a list of Good items in data.
 */
package com.evladex.ding.dong.school.entry.interest;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class GoodResult extends ParentResult {
	private List<Good> data;

	public List<Good> getData() {
		return data;
	}
}
