/*
 * Latest class message with a numeric type, a title and content, exposed through getters only.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 班级最新消息：typeId 1请假 2通知 3作业
 */
public class MesNoticeTop {
	private int typeId;
	private String title;
	private String content;

	public int getTypeId() {
		return typeId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
