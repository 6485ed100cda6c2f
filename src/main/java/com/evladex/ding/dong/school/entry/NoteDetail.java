/*
 * Details of one note: sender, receiver, date, title, content, an int isreceive flag, the reply
 * text and a phone. Compared with Note, it drops the id and adds the content, reply and phone.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 小纸条详情；phone是对方的手机号
 */
public class NoteDetail {
	private String from;
	private String to;
	private String date;
	private String title;
	private String content;
	private int isreceive;
	private String rcontent;
	private String phone;

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getIsreceive() {
		return isreceive;
	}

	public String getRcontent() {
		return rcontent;
	}

	public String getPhone() {
		return phone;
	}
}
