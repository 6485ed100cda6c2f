/*
 * Base screen that requests one Baidu location fix when it is created. The listener stops the
 * client, stores longitude and latitude as strings in lon and lat, and then calls the locSuccess()
 * hook for subclasses to override.
 */
package com.evladex.ding.dong.school.activity;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位的activity基类：打开时开始定位，得到位置后设置lon、lat并调用locSuccess()
 */
public class BaiduLocActivity extends BaseAnnotationActivity {
	protected String lon;
	protected String lat;
	private LocationClient locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping first makes this a one-shot fix; lon and lat stay null until this
				// point.
				locationClient.stop();
				lon = location.getLongitude() + "";
				lat = location.getLatitude() + "";
				locSuccess();
			}
		});
		locationClient.start();
	}

	/**
	 * 定位成功，lon、lat已设置
	 */
	protected void locSuccess() {
	}

	@Override
	protected void onDestroy() {
		// Stops the client in case no fix arrived before the screen closes.
		locationClient.stop();
		super.onDestroy();
	}
}
