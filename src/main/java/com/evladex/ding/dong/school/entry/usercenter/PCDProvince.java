/*
 * Read-only province entry: id pid and display name pname.
 */
package com.evladex.ding.dong.school.entry.usercenter;

public class PCDProvince {
	private String pid;
	private String pname;

	public String getPid() {
		return pid;
	}

	public String getPname() {
		return pname;
	}
}
