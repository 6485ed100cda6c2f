/*
 * A student's name and class id, exposed through getters only.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 班级里的学生；staffdepid为班级id
 */
public class ClassStudent {
	private String staffname;
	private String staffdepid;

	public String getStaffname() {
		return staffname;
	}

	public String getStaffdepid() {
		return staffdepid;
	}
}
