/*
 * ViewPager whose swipe handling can be switched off.
 */
package com.evladex.ding.dong.school.activity.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动的ViewPager：setScanScroll(false)后只能通过setCurrentItem翻页
 */
public class MyViewPager extends ViewPager {
	private boolean scanScroll = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuit: when scanScroll is false the superclass is never called, so no drag is
		// intercepted or consumed.
		return scanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scanScroll && super.onTouchEvent(ev);
	}
}
