package com.evladex.ding.dong.school.utils.general;

import android.content.Context;
import android.content.pm.PackageInfo;

public class XSystemUtils {
	private static PackageInfo info(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return new PackageInfo();
		}
	}

	public static String getVersionName(Context context) {
		return info(context).versionName;
	}

	public static int getVersionNumber(Context context) {
		return info(context).versionCode;
	}
}
