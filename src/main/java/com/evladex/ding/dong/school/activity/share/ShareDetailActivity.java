/*
 * Shows one shared file received under the "sharefile" extra and lets the user copy or share its
 * link. initView adds the sender department, the sname and the date after each label's layout
 * text. It also puts the file URL into fileNameTv. copyLink and shareLink both read that URL back
 * from fileNameTv, so both depend on initView having run in onCreate.
 */
package com.evladex.ding.dong.school.activity.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.ShareFile;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XContants;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;

/**
 * 分享文件详情
 * 
 */
public class ShareDetailActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.fromTv)
	private TextView fromTv;

	@ViewInject(R.id.toTv)
	private TextView toTv;

	@ViewInject(R.id.timeTv)
	private TextView timeTv;

	@ViewInject(R.id.fileNameTv)
	private TextView fileNameTv;

	/**
	 * 回退
	 * 
	 * @param v
	 */
	@OnClick(R.id.backBtn)
	public void back(View v) {
		finish();
	}

	/**
	 * 复制链接
	 * 
	 * @param v
	 */
	@OnClick(R.id.copeLink)
	public void copyLink(View v) {
		// 得到剪贴板管理器
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// fileNameTv holds the furl set in initView, so this copies the link rather than a file
		// name.
		clip.setText(fileNameTv.getText().toString()); // 复制
		XToast.show(context, "已经复制到系统剪贴板");
	}

	/**
	 * 分享链接
	 * 
	 * @param v
	 */
	@OnClick(R.id.shareLInk)
	public void shareLink(View v) {
		XLog.logd("shareLink");
		// The share SDK is initialised on each tap, before the OnekeyShare dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle("分享");
		// The same URL serves as the title link, the body text, the shared link and the site link.
		oks.setTitleUrl(fileNameTv.getText().toString());
		oks.setText(fileNameTv.getText().toString());
		oks.setImagePath(XContants.ICONIMAGE);
		oks.setUrl(fileNameTv.getText().toString());
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(fileNameTv.getText().toString());
		// Opens the share dialog using the activity context from the base class.
		oks.show(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_detail);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// Expects the ShareFile that ShareActivity.onItemClick put under "sharefile"; without it
		// sf is null and the calls below throw.
		ShareFile sf = (ShareFile) intent.getSerializableExtra("sharefile");

		titleTv.setText("共享");

		// Appends to the label text from the layout, so each label keeps its prefix; running this
		// twice would append the value twice.
		fromTv.setText(fromTv.getText().toString() + sf.getDepname());
		toTv.setText(toTv.getText().toString() + sf.getSname());
		timeTv.setText(timeTv.getText().toString() + sf.getDate());
		fileNameTv.setText(sf.getFurl());
	}
}
