/*
 * Serializable read-only product detail that adds original price, address and content text to the
 * list item's fields; curprice and oriprice are floats that stay 0 when never filled.
 */
package com.evladex.ding.dong.school.entry.interest;

import java.io.Serializable;

/**
 * 商品详情
 */
public class GoodDetail implements Serializable {
	private String pid;
	private String title;
	private float curprice;
	private float oriprice;
	private String addr;
	private String content;
	private String logo;

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public float getCurprice() {
		return curprice;
	}

	public float getOriprice() {
		return oriprice;
	}

	public String getAddr() {
		return addr;
	}

	public String getContent() {
		return content;
	}

	public String getLogo() {
		return logo;
	}
}
