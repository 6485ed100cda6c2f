/*
 * Response whose data is a list of Teacher entries, on top of ParentResult's fields, returned as
 * held.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.Teacher;
import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class TeacherResult extends ParentResult {
	private List<Teacher> data;

	public List<Teacher> getData() {
		return data;
	}
}
