/*
 * Pairs a numeric pid with a display name pname; the only constructor takes both, so no instance
 * exists without them.
 */
package com.evladex.ding.dong.school.entry;

public class Paymode {

	private int pid;
	
	private String pname;

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public Paymode(int pid, String pname) {
		super();
		this.pid = pid;
		this.pname = pname;
	}
	
	
}
