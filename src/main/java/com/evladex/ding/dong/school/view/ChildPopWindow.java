/*
 * Single-choice popup over a list whose first entry has sid "0", followed by the user's children.
 * The entry matching the given sid is checked, and a tap passes the entry at that position to the
 * listener.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.entry.Children;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择孩子：第一项“全部”(sid "0")，其后是用户的孩子，sid为当前所选
 */
public class ChildPopWindow extends SelectPopWindow {
	private ChildPopInterface menuInterface;
	private List<Children> children;

	public ChildPopWindow(Context context, String sid) {
		// Going through the private constructor builds the list once. The shown names, the preset
		// check and onSelect then all index that same list.
		this(context, sid, all());
	}

	private ChildPopWindow(Context context, String sid, List<Children> children) {
		super(context, names(children), false);
		this.children = children;
		for (int i = 0; i < children.size(); i++) {
			// equals is called on each entry's sid, so every entry needs a non-null sid, while a
			// null sid argument just leaves nothing checked.
			if (children.get(i).getSid().equals(sid)) {
				listView.setItemChecked(i, true);
			}
		}
	}

	private static List<Children> all() {
		Children all = new Children();
		all.setSid("0");
		all.setSname("全部");
		List<Children> list = new ArrayList<Children>();
		list.add(all);
		list.addAll(App.user.getChildren());
		return list;
	}

	private static List<String> names(List<Children> children) {
		List<String> names = new ArrayList<String>();
		for (Children c : children) {
			names.add(c.getSname());
		}
		return names;
	}

	public void setMenuInterface(ChildPopInterface menuInterface) {
		this.menuInterface = menuInterface;
	}

	@Override
	protected void onSelect(int position) {
		if (menuInterface != null) {
			menuInterface.selectChild(children.get(position));
		}
	}
}
