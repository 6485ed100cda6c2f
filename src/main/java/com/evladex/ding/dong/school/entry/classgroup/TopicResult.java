/*
 * Topic-list response: whatever ParentResult carries, plus a data list of Topic rows.
 */
package com.evladex.ding.dong.school.entry.classgroup;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

/**
 * 班级圈-帖子列表返回类
 */
public class TopicResult extends ParentResult {
	private List<Topic> data;

	public List<Topic> getData() {
		return data;
	}
}
