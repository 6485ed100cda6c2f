/*
 * Merchant-category response: ParentResult plus a list of ShopType pairs in data.
 */
package com.evladex.ding.dong.school.entry.interest;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class ShopTypeResult extends ParentResult {
	private List<ShopType> data;

	public List<ShopType> getData() {
		return data;
	}
}
