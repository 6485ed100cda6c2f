/*
 * Wrap-size dropdown with three entries; a tap dismisses it and calls the matching
 * MenuPopInterface method.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evladex.ding.dong.school.R;

/**
 * 首页右上角的下拉菜单：个人中心、设置、校园卡，选中后交给MenuPopInterface
 */
public class MenuPopWindow extends PopupWindow implements View.OnClickListener {
	private MenuPopInterface menuInterface;

	public MenuPopWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_menu, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
		getContentView().findViewById(R.id.menuUserCenter).setOnClickListener(this);
		getContentView().findViewById(R.id.menuSetting).setOnClickListener(this);
		getContentView().findViewById(R.id.menuSchoolCard).setOnClickListener(this);
	}

	public void setMenuInterface(MenuPopInterface menuInterface) {
		this.menuInterface = menuInterface;
	}

	public void showPopupWindow(View parent) {
		showAsDropDown(parent);
	}

	@Override
	public void onClick(View v) {
		// The listener is used without a null check, so setMenuInterface must be called before the
		// popup is shown.
		dismiss();
		if (v.getId() == R.id.menuUserCenter) {
			menuInterface.menuUserCenter();
		} else if (v.getId() == R.id.menuSetting) {
			menuInterface.menuSetting();
		} else {
			menuInterface.menuSchoolCard();
		}
	}
}
