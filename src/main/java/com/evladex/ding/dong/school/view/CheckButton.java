/*
 * A Button with a checked flag that restyles itself on every setCheck. It swaps background
 * drawables when they are given and otherwise swaps colors, and its text color always flips.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 可选中的按钮：选中蓝底白字，未选中白底蓝字
 */
public class CheckButton extends Button {
	private boolean check;
	private int normalDrawable;
	private int checkedDrawable;

	public CheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCheck(false);
	}

	public void setCheck(boolean check) {
		this.check = check;
		// A zero checked drawable, as after construction, selects the color path.
		if (checkedDrawable != 0) {
			setBackgroundResource(check ? checkedDrawable : normalDrawable);
		} else {
			setBackgroundColor(check ? Color.parseColor("#00A6F0") : Color.WHITE);
		}
		setTextColor(check ? Color.WHITE : Color.parseColor("#00A6F0"));
	}

	/**
	 * 未选中、选中时的背景图（代替默认的底色）
	 */
	public void setSelectNormalStyle(int normalDrawable, int checkedDrawable) {
		this.normalDrawable = normalDrawable;
		this.checkedDrawable = checkedDrawable;
		// Reapplies the current state so the new drawables show at once.
		setCheck(check);
	}

	public boolean isCheck() {
		return check;
	}
}
