/*
 * Mutable holder of one image URL, with a getter and a setter.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 发布时附带的图片地址
 */
public class UploadImageEntry {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
