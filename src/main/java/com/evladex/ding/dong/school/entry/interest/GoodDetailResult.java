/*
 * Product-detail response: ParentResult plus a single GoodDetail in data.
 */
package com.evladex.ding.dong.school.entry.interest;

import com.evladex.ding.dong.school.utils.http.ParentResult;

public class GoodDetailResult extends ParentResult {
	private GoodDetail data;

	public GoodDetail getData() {
		return data;
	}
}
