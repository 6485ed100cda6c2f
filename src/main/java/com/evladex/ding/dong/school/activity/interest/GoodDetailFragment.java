/*
 * Shows a product's detail inside a WebView. A bundled HTML page loads first, and the detail
 * request starts only once that page has finished. The response is kept in goodDetail and pushed
 * into the page by calling its insertData function through a javascript: URL. getGoodDetail
 * returns null until that response has arrived, so callers must check for null.
 */
package com.evladex.ding.dong.school.activity.interest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.BaseFragment;
import com.evladex.ding.dong.school.entry.interest.GoodDetail;
import com.evladex.ding.dong.school.entry.interest.GoodDetailResult;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

public class GoodDetailFragment extends BaseFragment{
	private WebView webview;
	private String goodId;
	private GoodDetail goodDetail;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		goodId=getArguments().getString("goodid");
		View view=inflater.inflate(R.layout.fragment_good_detail, null);
		initView(view);
		return view;
	}
	
	/**
	 * Called from onPageFinished rather than onCreateView, so insertData already exists in the
	 * page by the time resetView calls it.
	 */
	private void initData() {
		ApiService.getInterestGoodDetail(context, goodId, new XHttpResponse(context, "商品详情") {
			public void onServiceSuccess(String response) {
				GoodDetailResult result=GsonUtils.fromJson(response, GoodDetailResult.class);
				XLog.logd("good detail :"+result.getData().getContent());
				goodDetail=result.getData();
				resetView();
			};
			public void onServiceFail(String error) {
			};
		});
	}

	/**
	 * Each value is quoted on its own, so insertData gets six string arguments in a fixed order:
	 * title, current price, old price, address, content, logo. For example, a title O'Neil is
	 * passed as 'O\'Neil'.
	 */
	protected void resetView() {
		XLog.logd("resetView");
		String title=toJsString(goodDetail.getTitle());
		String curPrice=toJsString(goodDetail.getCurprice());
		String oldPrice=toJsString(goodDetail.getOriprice());
		String address=toJsString(goodDetail.getAddr());
		String content=toJsString(goodDetail.getContent());
		String image=toJsString(goodDetail.getLogo());
		String url="javascript:insertData("+title+","+curPrice+","+oldPrice+","+address+","+content+","+image+")";
		webview.loadUrl(url);
	}

	// Wraps a value in single quotes as a JavaScript string literal, escaping characters that would end it
	private static String toJsString(Object value) {
		// String.valueOf turns a null field into the text null, so the page receives 'null' rather
		// than a missing argument.
		String s=String.valueOf(value);
		s=s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		// A javascript: URL is percent-decoded before it runs, so a % is sent as %25 and the page
		// gets the text as it was, e.g. a%27b stays a%27b instead of becoming a'b.
		s=s.replace("%", "%25");
		return "'"+s+"'";
	}

	@SuppressLint("NewApi")
	private void initView(View view) {
		webview=(WebView) view.findViewById(R.id.webView);
		WebSettings settings = webview.getSettings();
		// Both the page's own script and the javascript: call in resetView need JavaScript
		// switched on; without it neither does anything.
		settings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				XLog.logd("load url finish");
				initData();
			}
		});
		String url="file:///android_asset/good_detail.html";
		webview.loadUrl(url);	
	}
	public GoodDetail getGoodDetail() {
		return goodDetail;
	}
	
}
