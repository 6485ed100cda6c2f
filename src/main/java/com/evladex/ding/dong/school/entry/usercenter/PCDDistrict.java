/*
 * Read-only district entry: id did and display name dname.
 */
package com.evladex.ding.dong.school.entry.usercenter;

public class PCDDistrict {
	private String did;
	private String dname;

	public String getDid() {
		return did;
	}

	public String getDname() {
		return dname;
	}
}
