/*
 * Serializable record of a festival activity: a title, a banner image URL and a page URL with
 * setters, plus show and valid flags that are only readable here.
 */
package com.evladex.ding.dong.school.activity.fragment;

import java.io.Serializable;

/**
 * 节日活动：标题、横幅图片、网页
 */
public class FestivalActive implements Serializable {
	private String title;
	private String imgurl;
	private String url;
	/** 是否展示、是否在有效期内 */
	private boolean show;
	private boolean valid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The class has no setters for show or valid.
	 */
	public boolean isShow() {
		return show;
	}

	public boolean isValid() {
		return valid;
	}
}
