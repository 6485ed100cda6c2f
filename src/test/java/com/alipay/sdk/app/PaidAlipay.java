package com.alipay.sdk.app;

/** Lets a test make the Alipay stand-in answer paid (9000) or, again, cancelled (6001). */
public class PaidAlipay {
	public static void set(boolean paid) {
		PayTask.resultStatus = paid ? "9000" : "6001";
	}
}
