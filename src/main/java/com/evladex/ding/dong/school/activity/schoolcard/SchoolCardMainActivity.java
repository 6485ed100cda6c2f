/*
 * A menu of school card functions. Each entry opens its own screen through startBActivitySimple,
 * except recharge, which first checks the user.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XToast;

public class SchoolCardMainActivity extends BaseAnnotationActivity {
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	@OnClick(R.id.backImg)
	public void back(View v){
		finish();
	}
	@OnClick(R.id.bingTv)
	public void bind(View v){
		startBActivitySimple(BindSchoolCardActivity.class);
	}
	
	@OnClick(R.id.missTv)
	public void miss(View v){
		startBActivitySimple(MissAlertSchoolCardActivity.class);
	}
	
	@OnClick(R.id.openTv)
	public void open(View v){
		startBActivitySimple(OpenSchoolCardActivity.class);
	}
	
	@OnClick(R.id.rechargeTv)
	public void recharge(View v){
		// Recharge opens only for the Parent role with at least one child. Other roles get the
		// same no-children toast. This mirrors RechargeSchoolCardActivity's own check, so that
		// screen is not opened without a child to select.
		if(App.user.getUserRole() == User.UserRole.Parent){
			if(App.user.getChildren()==null  || App.user.getChildren().size()==0){
				XToast.show(context, "当前用户角色无孩子信息，请确认信息");
				return;
			}
			startBActivitySimple(RechargeSchoolCardActivity.class);
		}else{
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
		}
	}
	
	@OnClick(R.id.infoTv)
	public void info(View v){
		startBActivitySimple(InfoSchoolCardActivity.class);
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolcard_main);
		initView();
	}
	
	private void initView() {
		titleTv.setText("校园卡管理");
	}
}
