/*
 * Settings screen whose fields and click handlers are bound through the annotations of its base
 * class; the back image closes the screen and two layout rows open the about and push-setting
 * screens.
 */
package com.evladex.ding.dong.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;

public class SettingActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	@OnClick(R.id.backImg)
	public void back(View v){
		finish();
	}
	
	@OnClick(R.id.aboutLayout)
	public void about(View v){
		XLog.logd("about");
		startBActivitySimple(AboutActivity.class);
	}
	
	@OnClick(R.id.messageSettingLayout)
	public void messageSetting(View v){
		XLog.logd("msg setting");
		startBActivitySimple(PushSettingActivity.class);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}
	
	/**
	 * Called from onCreate after setContentView, so the layout holding the title view is already
	 * in place.
	 */
	private void initView() {
		titleTv.setText("设置");
		
		
	}
	
	
}
