/*
 * Confirmation screen that only sets its layout. The back button closes it, and backHomeBtn starts
 * InfoSchoolCardActivity through startBActivitySimple while this screen stays on the stack.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;

/**
 * Confirmation screen. backHomeBtn opens the card order list (InfoSchoolCardActivity) rather than
 * returning to the home screen.
 */
public class OpenSureSchoolCardActivity extends BaseAnnotationActivity {
	@OnClick(R.id.leftImgBtn)
	public void back(View view) {
		finish();
	}
	
	@OnClick(R.id.backHomeBtn)
	public void queryOrder(View view) {
		 startBActivitySimple(InfoSchoolCardActivity.class);	
	}
	@OnClick(R.id.linkKefuBtn)
	public void linkKefu(View view) {
		
	}
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolcard_open_sure);
		
	}
	
}
