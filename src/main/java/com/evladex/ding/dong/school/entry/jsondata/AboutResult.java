/*
 * Response whose data is a single About object, on top of ParentResult's fields.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.About;
import com.evladex.ding.dong.school.utils.http.ParentResult;

public class AboutResult extends ParentResult {
	private About data;

	public About getData() {
		return data;
	}
}
