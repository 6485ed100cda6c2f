/*
 * Response whose data is a list of Order entries, on top of ParentResult's fields.
 */
package com.evladex.ding.dong.school.entry.usercenter;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class OrderListResult extends ParentResult {
	private List<Order> data;

	public List<Order> getData() {
		return data;
	}
}
