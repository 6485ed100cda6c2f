/*
 * Class id and name exposed through getters; User uses depid as the current class for school
 * staff.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 班级
 */
public class Class {
	private String depid;
	private String depname;

	public String getDepid() {
		return depid;
	}

	public String getDepname() {
		return depname;
	}
}
