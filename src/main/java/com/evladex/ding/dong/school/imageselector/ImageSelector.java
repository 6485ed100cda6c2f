/*
 * Starts ImageSelectorActivity for a result, passing the config as the "config" extra and reusing
 * config.requestCode as the request code.
 */
package com.evladex.ding.dong.school.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开图片选择器，结果(已选图片路径)在onActivityResult的"select_result"中
 */
public class ImageSelector {
	public static final String EXTRA_RESULT = "select_result";

	public static void open(Activity activity, ImageConfig config) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra("config", config);
		activity.startActivityForResult(intent, config.requestCode);
	}
}
