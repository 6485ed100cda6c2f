/*
 * Details of one homework: attachments as DownImageEntry URLs, title, class name, teacher name and
 * phone, date and content, all exposed through getters. The files list is returned as the same
 * reference, not a copy.
 */
package com.evladex.ding.dong.school.entry;

import java.util.List;

/**
 * 作业详情
 */
public class HomeworkDetail {
	private List<DownImageEntry> files;
	private String title;
	private String depname;
	private String tname;
	private String date;
	private String content;
	private String tphone;

	public List<DownImageEntry> getFiles() {
		return files;
	}

	public String getTitle() {
		return title;
	}

	public String getDepname() {
		return depname;
	}

	public String getTname() {
		return tname;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public String getTphone() {
		return tphone;
	}
}
