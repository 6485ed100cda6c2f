/*
 * Parses an Alipay result string by splitting it on ';' and keeping what lies inside the braces of
 * the resultStatus part; the two checks compare that value with fixed codes.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 支付宝返回结果：resultStatus={9000};memo={...};result={...}
 */
public class AlipayResult {
	private String resultStatus = "";

	public AlipayResult(String raw) {
		if (raw != null) {
			for (String part : raw.split(";")) {
				if (part.startsWith("resultStatus={")) {
					// For "resultStatus={9000}" the 14-character prefix and the last character are
					// cut off, leaving "9000". With null input or no such part the value stays "",
					// so both checks return false.
					resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
				}
			}
		}
	}

	/** 9000 支付成功 */
	public boolean isAlipaySuccess() {
		return resultStatus.equals("9000");
	}

	/** 8000 支付结果确认中 */
	public boolean isAlipayConfirm() {
		return resultStatus.equals("8000");
	}
}
