/*
 * Notice list entry with id, title, teacher name, date and an int ownership flag; NoticeAdapter
 * shows the title, teacher name and date.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 通知列表中的一条，isown为1表示是自己发的
 */
public class Notice {
	private String nid;
	private String title;
	private String tname;
	private String date;
	private int isown;

	public String getNid() {
		return nid;
	}

	public String getTitle() {
		return title;
	}

	public String getTname() {
		return tname;
	}

	public String getDate() {
		return date;
	}

	public int getIsown() {
		return isown;
	}
}
