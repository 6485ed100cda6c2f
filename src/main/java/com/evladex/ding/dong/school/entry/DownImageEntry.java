/*
 * Holds only the URL of one attachment image; HomeworkDetail keeps a list of these.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 作业的附件图片
 */
public class DownImageEntry {
	private String url;

	public String getUrl() {
		return url;
	}
}
