package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK (a billing service that can't be had here): every payment
 * answers as cancelled by the user, i.e. unpaid.
 */
public class PayTask {
	/** resultStatus the stand-in answers; 6001 is "cancelled by the user". */
	static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
	}
}
