/*
 * Single-choice popup with two items; the first item calls menuAll and the second calls menuError.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;

import java.util.Arrays;

/**
 * 选择签到状态：全部，或只看未签的
 */
public class StatePopWindow extends SelectPopWindow {
	private StatePopInterface menuInterface;

	public StatePopWindow(Context context) {
		super(context, Arrays.asList("全部", "未签"), false);
	}

	public void setMenuInterface(StatePopInterface menuInterface) {
		this.menuInterface = menuInterface;
	}

	@Override
	protected void onSelect(int position) {
		if (menuInterface == null) {
			return;
		}
		// Positions follow the order of the item list above.
		if (position == 0) {
			menuInterface.menuAll();
		} else {
			menuInterface.menuError();
		}
	}
}
