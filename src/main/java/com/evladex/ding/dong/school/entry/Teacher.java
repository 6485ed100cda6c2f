/*
 * Teacher id and name, exposed through getters only.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 可以收小纸条的老师
 */
public class Teacher {
	private String sid;
	private String sname;

	public String getSid() {
		return sid;
	}

	public String getSname() {
		return sname;
	}
}
