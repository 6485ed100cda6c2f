/*
 * Shows a notice fetched by the "nid" extra and fills its header, title and content text. Each
 * attached image is added as its own ImageView inside contentView, and each ImageView opens the
 * full-screen viewer when tapped. Call and SMS to the teacher are offered only when
 * Regex.isMobileNO accepts the number; the "ischool" extra hides both buttons. Leaving through the
 * header icon or the back key always sets RESULT_OK.
 */
package com.evladex.ding.dong.school.activity.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.classgroup.PictrueActivity;
import com.evladex.ding.dong.school.entry.ImageFile;
import com.evladex.ding.dong.school.entry.NoticeDetail;
import com.evladex.ding.dong.school.entry.jsondata.NoticeDetailResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.Regex;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NoticeDetailActivity2 extends BaseAnnotationActivity {
	@ViewInject(R.id.headTitleTv)
	private TextView headTitleTv;
	@ViewInject(R.id.rightTV)
	private TextView rightTV;
	// 头部模块
	@ViewInject(R.id.fromTv)
	private TextView fromTv;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;
	@ViewInject(R.id.noticeTitleTv)
	private TextView noticeTitleTv;

	@ViewInject(R.id.contentView)
	private LinearLayout contentView;

	// 标题模块
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.contentTv)
	private TextView contentTv;

	// 拨号、发送短信
	@ViewInject(R.id.phoneIV)
	private View phoneIV;
	@ViewInject(R.id.msgIV)
	private View msgIV;

	/**
	 * Both fields are read from the intent in initView, which must run before getData uses nid.
	 */
	private String nid;
	private boolean ischool;
	private NoticeDetail detail;
	/**
	 * Display options come from App.getImageLoadOptions and are shared by every image added in
	 * resetView.
	 */
	private DisplayImageOptions options;

	@OnClick(R.id.headIV)
	public void back(View v) {
		// Goes through onBackPressed so the header icon and the back key return the same result.
		onBackPressed();
	}

	@OnClick(R.id.phoneIV)
	public void phone(View v) {
		if (detail == null) {
			return;
		}
		// A null, empty or non-mobile number shows the "号码无效" toast instead of starting the call.
		if (!Regex.isMobileNO(detail.getTphone())) {
			XToast.show(context, "号码无效");
		} else {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ detail.getTphone()));
			startActivity(intent);
		}
	}

	@OnClick(R.id.msgIV)
	public void message(View v) {
		if (detail == null) {
			return;
		}
		if (!Regex.isMobileNO(detail.getTphone())) {
			XToast.show(context, "号码无效");
		} else {
			Uri smsToUri = Uri.parse("smsto:" + detail.getTphone());
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mIntent.putExtra("sms_body", "");
			
			startActivity(mIntent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		initView();
		getData();
	}

	private void initView() {
		nid = this.getIntent().getStringExtra("nid");
		// When the extra is missing this defaults to false, so the call and SMS buttons show.
		ischool=this.getIntent().getBooleanExtra("ischool", false);

		titleTv.setText("通知");
		options= App.getImageLoadOptions();
	}

	private void getData() {
		ApiService.noticeDetail(context, nid, new XHttpResponse(context,
				"获取通知详情") {

			@Override
			public void onServiceSuccess(String response) {
				NoticeDetailResult result = GsonUtils.fromJson(response,
						NoticeDetailResult.class);
				detail = result.getData();
				// resetView reads detail without a null check, so it is called only after detail
				// is set from the parsed result.
				resetView();
			}

			@Override
			public void onServiceFail(String error) {
			}
		});

	}

	protected void resetView() {
		// The header title shows the department name, which is repeated in the "来自:" line together
		// with the teacher name.
		headTitleTv.setText(detail.getDepname());
		fromTv.setText("来自:" + detail.getDepname() + "  " + detail.getTname());
		timeTv.setText("时间:" + detail.getDate());
		noticeTitleTv.setText("标题:" + detail.getTitle());
		contentTv.setText("" + detail.getContent());
		
		// INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift
		// between the two cases.
		if(ischool){
			phoneIV.setVisibility(View.INVISIBLE);
			msgIV.setVisibility(View.INVISIBLE);
		}else{
			phoneIV.setVisibility(View.VISIBLE);
			msgIV.setVisibility(View.VISIBLE);
		}

		List<ImageFile> files = detail.getFiles();
		if (files != null) {
			// Each file adds a new ImageView with a 10 px top margin. Another call would append
			// the images a second time. A tap on an image opens all of them full screen at that one.
			final ArrayList<String> urls = new ArrayList<String>();
			for (ImageFile imageFile : files) {
				ImageView iv=new ImageView(context);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity=Gravity.CENTER_HORIZONTAL;
				params.setMargins(0, 10, 0, 0);
				iv.setLayoutParams(params);
				// ImageLoader is a process-wide singleton; displayImage loads the URL into the
				// view in the background.
				ImageLoader loader=ImageLoader.getInstance();
				loader.displayImage(imageFile.getUrl(), iv, options);
				contentView.addView(iv);
				// The index is taken before the add, so it equals this URL's position; for
				// example, the third file gets position 2. Because urls is shared by every
				// listener, a tap made after the loop sees the complete list.
				final int position = urls.size();
				urls.add(imageFile.getUrl());
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(context, PictrueActivity.class).putExtra("array", urls).putExtra("position", position));
					}
				});
			}
		}
		
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the activity sets RESULT_OK and finishes directly.
		this.setResult(RESULT_OK);
		this.finish();
	}

}
