/*
 * Makes a center-cropped ImageView and asks the Universal Image Loader singleton to load the url
 * into it with App's options. The view is returned right away while the image loads in the
 * background, which needs the loader to be initialized first.
 */
package com.evladex.ding.dong.school.view.pageview;

import android.content.Context;
import android.widget.ImageView;

import com.evladex.ding.dong.school.App;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图片的ImageView，图片由ImageLoader加载
 */
public class ViewFactory {
	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, imageView, App.getImageLoadOptions());
		return imageView;
	}
}
