/*
 * Details of one leave request: title, sender and receiver, class name, content, reply and a phone
 * number, all strings exposed through getters only.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 请假条详情，rcontent为老师的回复，phone为对方电话
 */
public class LeaveDetail {
	private String title;
	private String from;
	private String to;
	private String depname;
	private String content;
	private String rcontent;
	private String phone;

	public String getTitle() {
		return title;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getDepname() {
		return depname;
	}

	public String getContent() {
		return content;
	}

	public String getRcontent() {
		return rcontent;
	}

	public String getPhone() {
		return phone;
	}
}
