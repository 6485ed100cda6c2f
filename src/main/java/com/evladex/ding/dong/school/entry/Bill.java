/*
 * Holds one top-up payment record: order id, total amount, numeric payment state, payment time,
 * and a phone and relation, all exposed through getters only.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 充值记录
 */
public class Bill {
	private String payorderid;
	private double totalprice;
	private int pstate;
	private String paytime;
	private String phone;
	private String relation;

	public String getPayorderid() {
		return payorderid;
	}

	public double getTotalprice() {
		return totalprice;
	}

	public int getPstate() {
		return pstate;
	}

	public String getPaytime() {
		return paytime;
	}

	public String getPhone() {
		return phone;
	}

	public String getRelation() {
		return relation;
	}
}
