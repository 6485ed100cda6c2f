/*
 * System notice with id, title, content and time, all strings exposed through getters only.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 系统通知
 */
public class SystemNotice {
	private String nid;
	private String ntitle;
	private String ncontent;
	private String ntime;

	public String getNid() {
		return nid;
	}

	public String getNtitle() {
		return ntitle;
	}

	public String getNcontent() {
		return ncontent;
	}

	public String getNtime() {
		return ntime;
	}
}
