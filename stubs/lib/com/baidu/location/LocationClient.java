package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu location SDK (a location service that can't be had here): start() reports one
 * fixed position, the school's, to the listener on the main thread, as a location fix would arrive.
 */
public class LocationClient {
	private static final double LATITUDE = 31.2304;
	private static final double LONGITUDE = 121.4737;
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onReceiveLocation(new BDLocation(LATITUDE, LONGITUDE));
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
