package com.evladex.ding.dong.school.utils.gson;

import com.evladex.ding.dong.school.utils.general.XLog;
import com.google.gson.Gson;

public class GsonUtils {
	private static final Gson GSON = new Gson();

	/**
	 * 解析失败时返回null
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return GSON.fromJson(json, cls);
		} catch (Exception e) {
			XLog.loge("json: " + e.getMessage());
			return null;
		}
	}
}
