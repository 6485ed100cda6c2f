/*
 * Holds the look of one swipe-menu button and builds a new TextView from it on each createView.
 * The setters only store values, so they must be called before createView.
 */
package com.evladex.ding.dong.school.view.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 侧滑菜单中的一个按钮
 */
public class ZSwipeMenuItem {
	private final Context context;
	private Drawable background;
	private int width;
	private String title;
	private int titleSize;
	private int titleColor;

	public ZSwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** 按钮视图 */
	public TextView createView() {
		TextView tv = new TextView(context);
		tv.setBackgroundDrawable(background);
		// Width is in pixels; if it is never set, width and text size stay 0 and the color stays
		// 0.
		tv.setWidth(width);
		tv.setGravity(Gravity.CENTER);
		tv.setText(title);
		// The value is read as sp by TextView.setTextSize(float).
		tv.setTextSize(titleSize);
		tv.setTextColor(titleColor);
		return tv;
	}
}
