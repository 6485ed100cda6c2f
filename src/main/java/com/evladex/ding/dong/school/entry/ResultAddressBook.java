/*
 * Extends ParentResult with a data list of address book Contact entries.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class ResultAddressBook extends ParentResult {
	private List<Contact> data;

	public List<Contact> getData() {
		return data;
	}
}
