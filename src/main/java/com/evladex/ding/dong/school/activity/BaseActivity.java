/*
 * Base screen that keeps the activity as context and provides a token refresh flow. getToken(tag)
 * asks ApiService to refresh, records the outcome in isTokenOK, then calls the afterGetToken(tag)
 * hook so a subclass can resume whatever the tag identifies.
 */
package com.evladex.ding.dong.school.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evladex.ding.dong.school.utils.http.ApiService;

/**
 * activity基类：context、token刷新、页面跳转
 */
public class BaseActivity extends FragmentActivity {
	protected Activity context;
	/** token错误后的重试次数 */
	protected int tryTime;
	/** 最近一次getToken是否成功 */
	protected boolean isTokenOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set only here, so it is null before onCreate runs.
		context = this;
	}

	/**
	 * 重新获取token，完成后调用afterGetToken(tag)
	 */
	protected void getToken(final String tag) {
		ApiService.refreshToken(this, new ApiService.TokenListener() {
			@Override
			public void afterToken(boolean ok) {
				isTokenOK = ok;
				afterGetToken(tag);
			}
		});
	}

	/**
	 * Empty hook; it runs after every refresh, whether or not it succeeded, and isTokenOK tells
	 * which.
	 */
	public void afterGetToken(String tag) {
	}

	protected void startBActivitySimple(java.lang.Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void startBActivityResult(java.lang.Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}
}
