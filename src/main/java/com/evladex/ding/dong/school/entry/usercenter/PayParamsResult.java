/*
 * Response with a single String in data; nothing here parses or checks it.
 */
package com.evladex.ding.dong.school.entry.usercenter;

import com.evladex.ding.dong.school.utils.http.ParentResult;

/**
 * 支付参数：支付宝的订单信息或银联的交易流水号(tn)
 */
public class PayParamsResult extends ParentResult {
	private String data;

	public String getData() {
		return data;
	}
}
