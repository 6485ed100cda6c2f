/*
 * Extends ParentResult with a data list of Leave entries.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class LeaveResult extends ParentResult {
	private List<Leave> data;

	public List<Leave> getData() {
		return data;
	}
}
