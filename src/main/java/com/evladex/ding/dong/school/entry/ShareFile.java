/*
 * Serializable shared file record with class name, receiver name, date, and the file's URL and
 * name, all strings exposed through getters only.
 */
package com.evladex.ding.dong.school.entry;

import java.io.Serializable;

/**
 * 共享文件：depname发送的班级，sname接收人
 */
public class ShareFile implements Serializable {
	private String depname;
	private String sname;
	private String date;
	private String furl;
	private String fname;

	public String getDepname() {
		return depname;
	}

	public String getSname() {
		return sname;
	}

	public String getDate() {
		return date;
	}

	public String getFurl() {
		return furl;
	}

	public String getFname() {
		return fname;
	}
}
