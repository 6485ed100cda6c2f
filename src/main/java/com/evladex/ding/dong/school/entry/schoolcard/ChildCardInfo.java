/*
 * Serializable read-only card record that keeps the ids sid, cid and did apart from the names
 * sname, comname and depname, plus card number, area and phone. Every field is a String, so the
 * card number keeps any leading zeros.
 */
package com.evladex.ding.dong.school.entry.schoolcard;

import java.io.Serializable;

/**
 * 孩子的校园卡信息
 */
public class ChildCardInfo implements Serializable {
	private String sid;
	private String sname;
	private String cardnum;
	private String area;
	private String cid;
	private String did;
	private String comname;
	private String depname;
	private String phone;

	public String getSid() {
		return sid;
	}

	public String getSname() {
		return sname;
	}

	public String getCardnum() {
		return cardnum;
	}

	public String getArea() {
		return area;
	}

	public String getCid() {
		return cid;
	}

	public String getDid() {
		return did;
	}

	public String getComname() {
		return comname;
	}

	public String getDepname() {
		return depname;
	}

	public String getPhone() {
		return phone;
	}
}
