/*
 * Serializable child record with id, name, class id (depid) and a phone; id and name can be
 * changed, while class and phone are only read. User picks one child as the default and, for
 * parents, takes its depid as the current class.
 */
package com.evladex.ding.dong.school.entry;

import java.io.Serializable;

public class Children implements Serializable {
	private String sid;
	private String sname;
	private String depid;
	private String staffphone;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getDepid() {
		return depid;
	}

	public String getStaffphone() {
		return staffphone;
	}
}
