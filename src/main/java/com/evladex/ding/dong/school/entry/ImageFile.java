/*
 * Image attachment whose name, size and URL are set once in the constructor; only the URL has a
 * getter.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 通知的附件图片
 */
public class ImageFile {
	private String name;
	private int width;
	private int height;
	private String url;

	public ImageFile(String name, int width, int height, String url) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
