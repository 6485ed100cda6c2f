/*
 * Serializable read-only product list item: id, title, logo, float current price and sales count,
 * all set from outside since no setters exist.
 */
package com.evladex.ding.dong.school.entry.interest;

import java.io.Serializable;

/**
 * 商品（列表项）
 */
public class Good implements Serializable {
	private String pid;
	private String title;
	private String logo;
	private float curprice;
	private int sales;

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public float getCurprice() {
		return curprice;
	}

	public int getSales() {
		return sales;
	}
}
