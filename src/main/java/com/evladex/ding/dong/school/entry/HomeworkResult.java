/*
 * Extends ParentResult with a data list of Homework entries.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class HomeworkResult extends ParentResult {
	private List<Homework> data;

	public List<Homework> getData() {
		return data;
	}
}
