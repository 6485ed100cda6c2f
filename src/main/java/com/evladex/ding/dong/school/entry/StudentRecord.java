/*
 * One student's daily record: record id, name, student number, and check-in and check-out times,
 * all kept as strings.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 学生一天的签到：id用于补签，ontime/offtime为空串表示未签
 */
public class StudentRecord {
	private String id;
	private String sname;
	private String snum;
	private String ontime;
	private String offtime;

	public String getId() {
		return id;
	}

	public String getSname() {
		return sname;
	}

	public String getSnum() {
		return snum;
	}

	public String getOntime() {
		return ontime;
	}

	public String getOfftime() {
		return offtime;
	}
}
