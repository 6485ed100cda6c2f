/*
 * A child's check-in record for one day: id, name, date and the two times. Only the date can be
 * changed after the object is built; the other fields have getters only.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 孩子的签到记录：today为日期，ontime签到、offtime签退时间
 */
public class RecordChild {
	private String sid;
	private String sname;
	private String today;
	private String ontime;
	private String offtime;

	public String getSid() {
		return sid;
	}

	public String getSname() {
		return sname;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getOntime() {
		return ontime;
	}

	public String getOfftime() {
		return offtime;
	}
}
