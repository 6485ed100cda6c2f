/*
 * Fragment counterpart of the activity base: it keeps the host activity as context from onAttach
 * and offers the same token refresh flow, storing the result in isTokenOK and calling
 * afterGetToken(tag). Its helpers start activities from the host.
 */
package com.evladex.ding.dong.school.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evladex.ding.dong.school.utils.http.ApiService;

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
		// context is null before attach, so getToken and the start helpers need the fragment
		// attached.
		context = activity;
	}

	protected void getToken(final String tag) {
		ApiService.refreshToken(context, new ApiService.TokenListener() {
			@Override
			public void afterToken(boolean ok) {
				isTokenOK = ok;
				afterGetToken(tag);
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
