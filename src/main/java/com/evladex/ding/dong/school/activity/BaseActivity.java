package com.evladex.ding.dong.school.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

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
		context = this;
	}

	/**
	 * 重新获取token，完成后调用afterGetToken(tag)
	 */
	protected void getToken(final String tag) {
		ApiService.getToken(this, new XHttpResponse(this, "getToken") {
			@Override
			public void onServiceSuccess(String response) {
				isTokenOK = true;
				afterGetToken(tag);
			}

			@Override
			public void onServiceFail(String error) {
				isTokenOK = false;
				afterGetToken(tag);
			}

			@Override
			public void onServiceTokenError() {
				onServiceFail(null);
			}
		});
	}

	public void afterGetToken(String tag) {
	}

	protected void startBActivitySimple(java.lang.Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void startBActivityResult(java.lang.Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}
}
