/*
 * Homework list entry with id, title, teacher name, date and an int ownership flag;
 * PageHomeworkAdapter shows the title, teacher and date, and HomeworkEntry groups entries under a
 * date.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 作业列表中的一条，isown为1表示是自己布置的
 */
public class Homework {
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
