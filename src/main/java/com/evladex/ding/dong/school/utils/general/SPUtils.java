package com.evladex.ding.dong.school.utils.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.evladex.ding.dong.school.entry.LoginInfo;

/**
 * 本地保存的登录信息
 */
public class SPUtils {
	private static final String LOGIN = "login";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
	}

	public static void saveLoginInfo(LoginInfo info, Context context) {
		sp(context).edit().putString("loginName", info.getLoginName())
				.putString("loginPass", info.getLoginPass()).commit();
	}

	/**
	 * 没有保存时为null
	 */
	public static LoginInfo getLoginInfo(Context context) {
		String name = sp(context).getString("loginName", null);
		return name == null ? null : new LoginInfo(name, sp(context).getString("loginPass", ""));
	}

	public static void clearUserLoginInfo(Context context) {
		sp(context).edit().clear().commit();
	}
}
