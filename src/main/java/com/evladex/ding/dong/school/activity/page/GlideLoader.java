/*
 * Image-selector loader backed by Glide: each call loads the path into the view with centre crop
 * and shows a placeholder drawable until the image arrives.
 */
package com.evladex.ding.dong.school.activity.page;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.imageselector.ImageLoader;

/**
 * 图片选择器用Glide加载图片
 */
public class GlideLoader implements ImageLoader {

	@Override
	public void displayImage(Context context, String path, ImageView imageView) {
		Glide.with(context).load(path).placeholder(R.drawable.pictures_no).centerCrop().into(imageView);
	}
}
