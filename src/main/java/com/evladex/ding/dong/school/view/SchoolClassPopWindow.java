/*
 * Multi-choice popup over the user's class names with every class checked at first. "Sure" sends
 * the checked classes to the listener.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.entry.Class;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择若干班级（开始时全选），按“确定”选定
 */
public class SchoolClassPopWindow extends SelectPopWindow {
	private SchoolClassPopInterface menuInterface;

	public SchoolClassPopWindow(Context context) {
		super(context, ClassPopWindow.names(App.user.getClasses()), true);
		for (int i = 0; i < App.user.getClasses().size(); i++) {
			listView.setItemChecked(i, true);
		}
	}

	public void setMenuInterface(SchoolClassPopInterface menuInterface) {
		this.menuInterface = menuInterface;
	}

	@Override
	protected void onSure() {
		List<Class> selected = new ArrayList<Class>();
		// Collects the checked classes in list order, matched by index; the list is empty if none
		// is checked and is still delivered.
		for (int i = 0; i < App.user.getClasses().size(); i++) {
			if (listView.isItemChecked(i)) {
				selected.add(App.user.getClasses().get(i));
			}
		}
		if (menuInterface != null) {
			menuInterface.selectClass(selected);
		}
	}
}
