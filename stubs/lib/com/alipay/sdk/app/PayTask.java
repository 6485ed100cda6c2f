package com.alipay.sdk.app;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay payment SDK (a billing service that can't be had here): every payment
 * answers as cancelled by the user, i.e. unpaid. Only when a test has set it to paid ("9000") does it,
 * as Alipay does, notify the merchant's server at the order's notify_url.
 */
public class PayTask {
	/** resultStatus the stand-in answers; 6001 is "cancelled by the user". */
	static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (resultStatus.equals("9000")) {
			notifyServer(orderInfo);
		}
		return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
	}

	/** Posts the order's fields with trade_status=TRADE_SUCCESS to its notify_url (called off the main thread). */
	private static void notifyServer(String orderInfo) {
		Matcher m = Pattern.compile("notify_url=([^&]*)").matcher(orderInfo);
		if (!m.find()) {
			return;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(URLDecoder.decode(m.group(1), "UTF-8")).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write((orderInfo + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
			c.getInputStream().close();
		} catch (Exception e) {
			// the merchant's server is unreachable: the payment stays unnotified
		}
	}
}
