/*
 * Shows six push message switches as images and toggles each one on the server. The settings are
 * fetched in onCreate, and each successful fetch stores them in msgData and redraws every switch.
 * A tap sends the opposite of that switch's stored value. When the server accepts it, all settings
 * are fetched again, so the screen shows the server's values rather than a local guess.
 */
package com.evladex.ding.dong.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.MsgConfigs;
import com.evladex.ding.dong.school.entry.PushMsgData;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

public class PushSettingActivity extends BaseAnnotationActivity implements
		View.OnClickListener {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	/**
	 * The field names differ from the view ids: msgCB is record, msgCB1 is notice, and so on up to
	 * msgCB5 for order. These match the types that onClick sends.
	 */
	@ViewInject(R.id.msgCB)
	private ImageView recordCB;
	@ViewInject(R.id.msgCB1)
	private ImageView noticeCB;
	@ViewInject(R.id.msgCB2)
	private ImageView smallPaperCB;
	@ViewInject(R.id.msgCB3)
	private ImageView shareCB;
	@ViewInject(R.id.msgCB4)
	private ImageView forumCB;
	@ViewInject(R.id.msgCB5)
	private ImageView orderCB;

	@OnClick(R.id.backBtn)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_setting);
		initView();
		initData();
	}

	/**
	 * Null until the first fetch succeeds; until then a tap on a switch does nothing.
	 */
	private PushMsgData msgData;

	/**
	 * Both failure callbacks are empty, so a failed fetch leaves the switches as they are. On the
	 * first fetch it also leaves msgData null.
	 */
	private void initData() {
		ApiService.getUserMsgconfig(context, new XHttpResponse(this, "获取推送设置") {

			@Override
			public void onServiceSuccess(String response) {
				MsgConfigs result = GsonUtils.fromJson(response,
						MsgConfigs.class);
				// Replaces the whole settings object, so every switch is redrawn from a single
				// answer.
				msgData = result.getData();
				resetView();
			}

			@Override
			public void onServiceFail(String error) {

			}

			@Override
			public void onServiceTokenError() {

			}
		});
	}

	/**
	 * A value of 1 shows the on image; any other value, 0 included, shows the off image.
	 */
	protected void resetView() {
		recordCB.setImageResource(msgData.getRecord() == 1 ? R.drawable.handle_on
				: R.drawable.handle_off);
		recordCB.setImageResource(msgData.getRecord() == 1 ? R.drawable.handle_on
				: R.drawable.handle_off);
		noticeCB.setImageResource(msgData.getNotice() == 1 ? R.drawable.handle_on
				: R.drawable.handle_off);
		smallPaperCB
				.setImageResource(msgData.getSmallpaper() == 1 ? R.drawable.handle_on
						: R.drawable.handle_off);
		shareCB.setImageResource(msgData.getShare() == 1 ? R.drawable.handle_on
				: R.drawable.handle_off);
		forumCB.setImageResource(msgData.getForum() == 1 ? R.drawable.handle_on
				: R.drawable.handle_off);
		orderCB.setImageResource(msgData.getOrder() == 1 ? R.drawable.handle_on
				: R.drawable.handle_off);
	}

	private void initView() {
		titleTv.setText("消息提醒");
		recordCB.setOnClickListener(this);
		noticeCB.setOnClickListener(this);
		smallPaperCB.setOnClickListener(this);
		shareCB.setOnClickListener(this);
		forumCB.setOnClickListener(this);
		orderCB.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (msgData == null) {
			return;
		}
		String type = "";
		int state = 0;
		switch (v.getId()) {
		case R.id.msgCB:
			type = "record";
			state = msgData.getRecord();
			break;
		case R.id.msgCB1:
			type = "notice";
			state = msgData.getNotice();
			break;
		case R.id.msgCB2:
			type = "smallpaper";
			state = msgData.getSmallpaper();
			break;
		case R.id.msgCB3:
			type = "share";
			state = msgData.getShare();
			break;
		case R.id.msgCB4:
			type = "forum";
			state = msgData.getForum();
			break;
		case R.id.msgCB5:
			type = "order";
			state = msgData.getOrder();
			break;
		default:
			break;
		}
		// Toggles from the stored value: 0 sends "1" and any other value sends "0". For example,
		// notice stored as 1 sends ("notice", "0").
		setMessagePush(type, state == 0 ? "1" : "0");
	}

	/**
	 * The new value is not written into msgData here, so a switch changes only when the refetch
	 * after success returns. A failed save shows the server's error and leaves the switch as it
	 * was.
	 */
	public void setMessagePush(final String type, String state) {
		ApiService.userMsgconfigSet(context, type, state, new XHttpResponse(this,
				"设置推送") {

			@Override
			public void onServiceSuccess(String response) {
				initData();
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(PushSettingActivity.this.context, error);
			}

			@Override
			public void onServiceTokenError() {

			}
		});
	}
}
