/*
 * Leave list entry with id, title, sender, date, reply content and an int ownership flag;
 * PageLeaveAdapter shows the title, sender and date.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 请假条列表中的一条，isown为1表示是自己发的
 */
public class Leave {
	private String mid;
	private String title;
	private String from;
	private String date;
	private String rcontent;
	private int isown;

	public String getMid() {
		return mid;
	}

	public String getTitle() {
		return title;
	}

	public String getFrom() {
		return from;
	}

	public String getDate() {
		return date;
	}

	public String getRcontent() {
		return rcontent;
	}

	public int getIsown() {
		return isown;
	}
}
