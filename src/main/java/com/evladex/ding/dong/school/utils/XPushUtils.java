/*
 * Registers a push alias and a tag set with JPush, handing it the application context rather than
 * the given one.
 */
package com.evladex.ding.dong.school.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

public class XPushUtils {
	/**
	 * 推送别名为用户id，标签为角色id
	 */
	public static void setJPushAliasTag(Context context, String alias, Set<String> tags) {
		JPushInterface.setAliasAndTags(context.getApplicationContext(), alias, tags);
	}
}
