/*
 * Base screen whose only addition is the protected titleTv, bound through @ViewInject to
 * R.id.titleTv, for subclasses with a header to set.
 */
package com.evladex.ding.dong.school.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;

/**
 * 头部导航模板
 */
public class NavigationActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	protected TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
