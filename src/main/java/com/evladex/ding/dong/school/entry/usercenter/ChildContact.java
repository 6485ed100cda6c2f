/*
 * Read-only contact of a child: name, relation as free text, and phone, with no setters.
 */
package com.evladex.ding.dong.school.entry.usercenter;

/**
 * 孩子的联系人(亲友)
 */
public class ChildContact {
	private String name;
	private String relation;
	private String phone;

	public String getName() {
		return name;
	}

	public String getRelation() {
		return relation;
	}

	public String getPhone() {
		return phone;
	}
}
