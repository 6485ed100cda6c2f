/*
 * Response whose data is a list of Address entries, on top of ParentResult's fields.
 */
package com.evladex.ding.dong.school.entry.usercenter;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class AddressListResult extends ParentResult {
	private List<Address> data;

	public List<Address> getData() {
		return data;
	}
}
