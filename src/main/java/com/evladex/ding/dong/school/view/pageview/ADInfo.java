/*
 * A plain holder for one carousel item's image url, title and content strings.
 */
package com.evladex.ding.dong.school.view.pageview;

/**
 * 轮播的一项：图片地址url、标题、内容（点击打开的网页）
 */
public class ADInfo {
	private String url;
	private String title;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
