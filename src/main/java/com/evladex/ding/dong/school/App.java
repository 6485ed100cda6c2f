/*
 * Process-wide setup: configures the Universal Image Loader singleton with shared default display
 * options, and holds the logged-in user as static state.
 */
package com.evladex.ding.dong.school;

import android.app.Application;

import com.evladex.ding.dong.school.entry.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {
	/** 当前登录的用户，未登录时为null */
	public static User user;

	@Override
	public void onCreate() {
		super.onCreate();
		// The ImageLoader singleton has to be initialised here before any displayImage call
		// elsewhere in the app.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(getImageLoadOptions()).build());
	}

	public static DisplayImageOptions getImageLoadOptions() {
		// Each call builds a new options object.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.icon).showImageOnFail(R.drawable.icon).build();
	}
}
