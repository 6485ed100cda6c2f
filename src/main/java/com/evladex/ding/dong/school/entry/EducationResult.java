/*
 * Extends ParentResult with a data list of Education entries.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class EducationResult extends ParentResult {
	private List<Education> data;

	public List<Education> getData() {
		return data;
	}
}
