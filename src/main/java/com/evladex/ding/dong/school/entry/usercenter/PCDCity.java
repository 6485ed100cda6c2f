/*
 * Read-only city entry: id cid and display name cname.
 */
package com.evladex.ding.dong.school.entry.usercenter;

public class PCDCity {
	private String cid;
	private String cname;

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}
}
