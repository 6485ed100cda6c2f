/*
 * Read-only comment on a topic: author nickname, text and add time, with no setters.
 */
package com.evladex.ding.dong.school.entry.classgroup;

/**
 * 班级圈帖子的一条评论
 */
public class TopicComment {
	private String nickname;
	private String content;
	private String addtime;

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}
}
