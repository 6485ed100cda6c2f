/*
 * Read-only child profile; birthday and sexString are plain Strings, so no date parsing or code
 * mapping happens here and they are shown as given.
 */
package com.evladex.ding.dong.school.entry.usercenter;

/**
 * 孩子详细信息
 */
public class ChildDetail {
	private String sname;
	private String birthday;
	private String comname;
	private String depname;
	private String snum;
	private String sexString;

	public String getSname() {
		return sname;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getComname() {
		return comname;
	}

	public String getDepname() {
		return depname;
	}

	public String getSnum() {
		return snum;
	}

	public String getSexString() {
		return sexString;
	}
}
