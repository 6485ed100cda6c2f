package com.evladex.ding.dong.school.utils.general;

import android.os.Environment;

/**
 * 文件路径
 */
public class XContants {
	private static final String ROOT = Environment.getExternalStorageDirectory() + "/school/";
	/** 拍照图片目录 */
	public static final String IMAGEPATH = ROOT + "image/";
	/** 广告图片 */
	public static final String ADVERIMG = ROOT + "adver.png";
	/** 应用图标，分享时用 */
	public static final String ICONIMAGE = ROOT + "icon.png";
}
