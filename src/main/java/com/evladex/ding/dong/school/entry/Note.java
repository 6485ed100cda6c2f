/*
 * Note list row with id, title, sender, receiver, date and an int isreceive flag, all exposed
 * through getters only.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 小纸条列表的一行
 */
public class Note {
	private String mid;
	private String title;
	private String from;
	private String to;
	private String date;
	private int isreceive;

	public String getMid() {
		return mid;
	}

	public String getTitle() {
		return title;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getDate() {
		return date;
	}

	public int getIsreceive() {
		return isreceive;
	}
}
