/*
 * Response whose data is one flat list of ClassStudent entries; any grouping by class has to come
 * from fields on the entries.
 */
package com.evladex.ding.dong.school.entry.schoolcard;

import com.evladex.ding.dong.school.entry.ClassStudent;
import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

/**
 * 老师各班级的学生列表返回类
 */
public class ClassStuListResult extends ParentResult {
	private List<ClassStudent> data;

	public List<ClassStudent> getData() {
		return data;
	}
}
