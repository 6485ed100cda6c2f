/*
 * Serializable read-only order holding its numeric state, the matching statedesp text, the shop
 * name, the total price and the goods list. totalprice is a String while each OrderGood price is a
 * float, so the total is not recomputed from the goods here.
 */
package com.evladex.ding.dong.school.entry.usercenter;

import java.io.Serializable;
import java.util.List;

/**
 * 订单：state 0待付款 1已付款 2已取消 3已评价，statedesp是它的文字
 */
public class Order implements Serializable {
	private String orderid;
	private int state;
	private String statedesp;
	private String shopname;
	private String totalprice;
	private List<OrderGood> goods;

	public String getOrderid() {
		return orderid;
	}

	public int getState() {
		return state;
	}

	public String getStatedesp() {
		return statedesp;
	}

	public String getShopname() {
		return shopname;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public List<OrderGood> getGoods() {
		return goods;
	}
}
