package com.evladex.ding.dong.school.utils.general;

public class Regex {
	/**
	 * 11位手机号码，1开头
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
