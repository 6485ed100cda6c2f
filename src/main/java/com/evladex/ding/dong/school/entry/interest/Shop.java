/*
 * Serializable read-only merchant record with id, name, logo, address and phone, all Strings
 * filled from outside since no setters exist.
 */
package com.evladex.ding.dong.school.entry.interest;

import java.io.Serializable;

/**
 * 商家
 */
public class Shop implements Serializable {
	private String shopid;
	private String title;
	private String logo;
	private String addr;
	private String phone;

	public String getShopid() {
		return shopid;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getAddr() {
		return addr;
	}

	public String getPhone() {
		return phone;
	}
}
