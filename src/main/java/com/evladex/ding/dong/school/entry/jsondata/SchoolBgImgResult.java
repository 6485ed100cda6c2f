/*
 * Response whose data is a single String rather than an object or list.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.utils.http.ParentResult;

/**
 * 学校背景图地址
 */
public class SchoolBgImgResult extends ParentResult {
	private String data;

	public String getData() {
		return data;
	}
}
