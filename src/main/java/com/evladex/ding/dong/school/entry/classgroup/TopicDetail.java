/*
 * Read-only topic detail that adds the poster's avatar to the list row's fields but carries no
 * fid, uid or reply count; with no setters, its values come only from outside.
 */
package com.evladex.ding.dong.school.entry.classgroup;

import java.util.List;

/**
 * 班级圈帖子详情
 */
public class TopicDetail {
	private String title;
	private String content;
	private String nickname;
	private String addtime;
	private String avatar;
	private List<String> attachs;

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

	public String getAvatar() {
		return avatar;
	}

	public List<String> getAttachs() {
		return attachs;
	}
}
