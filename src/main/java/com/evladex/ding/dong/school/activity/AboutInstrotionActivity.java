/*
 * Shows a title and body taken from the launching Intent's "title" and "content" extras, with a
 * back control that closes the screen.
 */
package com.evladex.ding.dong.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;

/**
 * 关于页的简介、更新说明：显示title和content
 */
public class AboutInstrotionActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.contentTv)
	private TextView contentTv;

	@OnClick(R.id.backView)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_instrotion);
		// A missing extra yields null, which setText shows as empty text.
		titleTv.setText(getIntent().getStringExtra("title"));
		contentTv.setText(getIntent().getStringExtra("content"));
	}
}
