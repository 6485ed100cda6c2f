/*
 * Read-only card order row: orderid, type, sname, address, date and statedesp, all Strings; unlike
 * Order it has no numeric state, only the text.
 */
package com.evladex.ding.dong.school.entry.schoolcard;

/**
 * 校园卡订单（开卡/补卡）
 */
public class CardOrder {
	private String orderid;
	private String type;
	private String sname;
	private String address;
	private String date;
	private String statedesp;

	public String getOrderid() {
		return orderid;
	}

	public String getType() {
		return type;
	}

	public String getSname() {
		return sname;
	}

	public String getAddress() {
		return address;
	}

	public String getDate() {
		return date;
	}

	public String getStatedesp() {
		return statedesp;
	}
}
