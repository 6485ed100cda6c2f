/*
 * Shows the order detail layout and underlines tuikuanTv, whose click opens RefuseActivity. The
 * comment button forwards the "order" extra this activity was started with to
 * OrderCommentActivity. Of the bound text views, only tuikuanTv is changed in this code.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;

public class OrderDetailActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.tuikuanTv)
	private TextView tuikuanTv;
	@ViewInject(R.id.textView1)
	private TextView orderNoTv;
	@ViewInject(R.id.rolename)
	private TextView payStateTv;
	@ViewInject(R.id.textView3)
	private TextView timeTv;
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	@ViewInject(R.id.addressTv)
	private TextView addressTv;
	@ViewInject(R.id.textView7)
	private TextView totalPriceTv;
	@ViewInject(R.id.textView6)
	private TextView youhuiTv;
	@ViewInject(R.id.textView4)
	private TextView priceTv;
	@ViewInject(R.id.textView5)
	private TextView countTv;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	

	@OnClick(2131427410)
	public void back(View view) {
		finish();
	}
	
	@OnClick(2131427517)
	public void tuikuan(View view){
		// startBActivitySimple comes from the base activity, and no order data is handed to
		// RefuseActivity here.
		startBActivitySimple(RefuseActivity.class);
	}
	@OnClick(2131427412)
	public void commentNow(View view){
		// The comment screen needs the order ("order" extra) that this screen was opened with;
		// without one there is nothing to comment on.
		if(getIntent().getSerializableExtra("order")!=null){
			Intent intent=new Intent(this,OrderCommentActivity.class);
			// The extra is read from the intent again and passed on unchanged.
			intent.putExtra("order", getIntent().getSerializableExtra("order"));
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
	}

	private void initView() {
		// Paint.setFlags replaces the whole flag set with the underline flag alone, rather than
		// adding it to flags already set.
		tuikuanTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
}
