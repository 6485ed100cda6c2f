package com.evladex.ding.dong.school.entry;

/**
 * 通知的附件图片
 */
public class ImageFile {
	private String url;

	public String getUrl() {
		return url;
	}
}
