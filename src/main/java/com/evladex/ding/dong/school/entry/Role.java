/*
 * Role with a numeric rid and a display name; RoleSelectAdapter compares the rid with the user's
 * rid.
 */
package com.evladex.ding.dong.school.entry;

public class Role {
	private int rid;
	private String rname;

	public int getRid() {
		return rid;
	}

	public String getRname() {
		return rname;
	}
}
