/*
 * An ordered list of the menu items for one row.
 */
package com.evladex.ding.dong.school.view.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单项
 */
public class ZSwipeMenu {
	private final List<ZSwipeMenuItem> items = new ArrayList<ZSwipeMenuItem>();

	public void addMenuItem(ZSwipeMenuItem item) {
		items.add(item);
	}

	public List<ZSwipeMenuItem> getMenuItems() {
		// Returns the live list, not a copy.
		return items;
	}
}
