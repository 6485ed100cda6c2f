/*
 * Single-choice popup listing the user's class names, with the class whose depid matches checked.
 * A tap passes the class at that position to the listener.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.entry.Class;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一个班级（用户的班级），depid为当前所选
 */
public class ClassPopWindow extends SelectPopWindow {
	private ClassPopInterface menuInterface;

	public ClassPopWindow(Context context, String depid) {
		super(context, names(App.user.getClasses()), false);
		List<Class> classes = App.user.getClasses();
		for (int i = 0; i < classes.size(); i++) {
			if (classes.get(i).getDepid().equals(depid)) {
				listView.setItemChecked(i, true);
			}
		}
	}

	/**
	 * Shared with the multi-class popup; names keep list order so positions map back to classes.
	 */
	static List<String> names(List<Class> classes) {
		List<String> names = new ArrayList<String>();
		for (Class c : classes) {
			names.add(c.getDepname());
		}
		return names;
	}

	public void setMenuInterface(ClassPopInterface menuInterface) {
		this.menuInterface = menuInterface;
	}

	@Override
	protected void onSelect(int position) {
		if (menuInterface != null) {
			// The class list is read again at tap time, so positions match only while it is
			// unchanged since construction.
			menuInterface.selectClass(App.user.getClasses().get(position));
		}
	}
}
