/*
 * A child's latest check-in: name, log time, sign-off time and remarks, all strings exposed
 * through getters only.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 孩子最近一次签到
 */
public class LatestMark {
	private String sname;
	private String logTime;
	private String offtime;
	private String remarks;

	public String getSname() {
		return sname;
	}

	public String getLogTime() {
		return logTime;
	}

	public String getOfftime() {
		return offtime;
	}

	public String getRemarks() {
		return remarks;
	}
}
