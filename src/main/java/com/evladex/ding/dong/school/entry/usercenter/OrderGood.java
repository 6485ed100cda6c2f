/*
 * Serializable read-only order line: product pid, logo, title, float unit price curprice and
 * quantity num; no per-line total is stored.
 */
package com.evladex.ding.dong.school.entry.usercenter;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class OrderGood implements Serializable {
	private String pid;
	private String logo;
	private String title;
	private float curprice;
	private int num;

	public String getPid() {
		return pid;
	}

	public String getLogo() {
		return logo;
	}

	public String getTitle() {
		return title;
	}

	public float getCurprice() {
		return curprice;
	}

	public int getNum() {
		return num;
	}
}
