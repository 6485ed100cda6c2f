/*
 * Name and phone of one address book entry; ResultAddressBook carries a list of these.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 通讯录联系人
 */
public class Contact {
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
