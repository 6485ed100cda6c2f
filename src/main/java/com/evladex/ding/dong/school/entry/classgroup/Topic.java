/*
 * Read-only row of the class-circle topic list, carrying the poster, text, add time, reply count
 * and attachment list; with no setters, its values can only come from outside.
 */
package com.evladex.ding.dong.school.entry.classgroup;

import java.util.List;

/**
 * 班级圈帖子(列表中的一行)；uid为发帖人
 */
public class Topic {
	private String fid;
	private String uid;
	private String title;
	private String content;
	private String nickname;
	private String addtime;
	private int replies;
	private List<String> attachs;

	public String getFid() {
		return fid;
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAddtime() {
		return addtime;
	}

	public int getReplies() {
		return replies;
	}

	/**
	 * Returns the held list itself, not a copy, and is null if nothing filled it.
	 */
	public List<String> getAttachs() {
		return attachs;
	}
}
