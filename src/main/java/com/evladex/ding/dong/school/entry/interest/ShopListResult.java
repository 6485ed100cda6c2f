/*
 * Merchant-list response: ParentResult plus a list of Shop records in data.
 */
package com.evladex.ding.dong.school.entry.interest;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class ShopListResult extends ParentResult {
	private List<Shop> data;

	public List<Shop> getData() {
		return data;
	}
}
