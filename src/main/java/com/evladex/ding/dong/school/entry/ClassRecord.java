/*
 * Daily attendance counts for one class, given by name; the three counts are stored as received
 * and are not checked against each other.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 班级一天的签到统计：总人数、已到、未到
 */
public class ClassRecord {
	private String depname;
	private int totalnum;
	private int realnum;
	private int absentnum;

	public String getDepname() {
		return depname;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public int getRealnum() {
		return realnum;
	}

	public int getAbsentnum() {
		return absentnum;
	}
}
