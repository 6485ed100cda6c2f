/*
 * Calls XZView.inject on the activity right after every setContentView overload, so subclasses can
 * use their @ViewInject fields and @OnClick handlers only once a layout is set.
 */
package com.evladex.ding.dong.school.activity;

import android.view.View;
import android.view.ViewGroup;

import com.evladex.ding.dong.school.lib.annotation.XZView;

/**
 * activity基类，加载注解消息
 * 
 */

public abstract class BaseAnnotationActivity extends BaseActivity {
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
        XZView.inject(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
        XZView.inject(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
        XZView.inject(this);
	}
	


}
