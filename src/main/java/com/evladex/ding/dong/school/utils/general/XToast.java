package com.evladex.ding.dong.school.utils.general;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class XToast {
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
