package com.evladex.ding.dong.school.utils.general;

import android.util.Log;

/**
 * 日志
 */
public class XLog {
	private static final String TAG = "school";

	public static void logv(String msg) {
		Log.v(TAG, msg);
	}

	public static void logd(String msg) {
		Log.d(TAG, msg);
	}

	public static void logi(String msg) {
		Log.i(TAG, msg);
	}

	public static void logw(String msg) {
		Log.w(TAG, msg);
	}

	public static void loge(String msg) {
		Log.e(TAG, msg);
	}
}
