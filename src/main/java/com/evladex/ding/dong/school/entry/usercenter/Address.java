/*
 * Serializable read-only delivery address; the default flag is read through isdefaultAddress(),
 * not a bean-style isIsdefault(), and stays false unless filled.
 */
package com.evladex.ding.dong.school.entry.usercenter;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {
	private String addrid;
	private String name;
	private String phone;
	private String address;
	private boolean isdefault;

	public String getAddrid() {
		return addrid;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public boolean isdefaultAddress() {
		return isdefault;
	}
}
