package com.evladex.ding.dong.school.utils.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.evladex.ding.dong.school.entry.AdInfo;
import com.evladex.ding.dong.school.entry.LoginInfo;

import java.io.File;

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

	/**
	 * MainActivity保存的广告（DDGuide的链接is_advurl_show与图片XContants.ADVERIMG），图片未下载时为null
	 */
	public static AdInfo getAdInfo(Context context) {
		SharedPreferences ad = context.getSharedPreferences("DDGuide", Context.MODE_PRIVATE);
		return ad.contains("idNow") && new File(XContants.ADVERIMG).exists()
				? new AdInfo(ad.getString("is_advurl_show", null), XContants.ADVERIMG, null, null) : null;
	}
}
