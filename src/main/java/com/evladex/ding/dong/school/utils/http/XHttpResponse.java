package com.evladex.ding.dong.school.utils.http;

import android.content.Context;

import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;

/**
 * 请求回调，都在主线程执行。onServiceSuccess收到服务器的完整json
 */
public abstract class XHttpResponse {
	private final Context ctx;
	private final String tag;

	public XHttpResponse(Context ctx, String tag) {
		this.ctx = ctx;
		this.tag = tag;
	}

	public abstract void onServiceSuccess(String response);

	public abstract void onServiceFail(String error);

	/**
	 * token失效或未获取，默认提示重新登录
	 */
	public void onServiceTokenError() {
		XToast.show(ctx, "登录已失效，请重新登录");
	}

	void deliver(int errcode, String errmsg, String body) {
		XLog.logd(tag + " -> " + body);
		if (errcode == 0) {
			onServiceSuccess(body);
		} else if (errcode == ApiService.TOKEN_ERROR) {
			onServiceTokenError();
		} else {
			onServiceFail(errmsg);
		}
	}
}
