package com.evladex.ding.dong.school.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

/**
 * fragment基类：context、token刷新、页面跳转
 */
public class BaseFragment extends Fragment {
	protected Activity context;
	protected int tryTime;
	protected boolean isTokenOK;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	protected void getToken(final String tag) {
		ApiService.getToken(context, new XHttpResponse(context, "getToken") {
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
		startActivity(new Intent(context, cls));
	}

	protected void startBActivityResult(java.lang.Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(context, cls), requestCode);
	}
}
