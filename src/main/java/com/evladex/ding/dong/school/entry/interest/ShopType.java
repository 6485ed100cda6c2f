/*
 * Merchant category as an id and name pair; unlike the other records it has setters, so code can
 * build one itself.
 */
package com.evladex.ding.dong.school.entry.interest;

/**
 * 商家类型
 */
public class ShopType {
	private String tid;
	private String tname;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}
}
