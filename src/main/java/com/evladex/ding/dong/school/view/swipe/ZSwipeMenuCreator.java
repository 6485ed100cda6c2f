/*
 * Fills the ZSwipeMenu of each list row.
 */
package com.evladex.ding.dong.school.view.swipe;

/**
 * 为列表的每一行生成侧滑菜单
 */
public interface ZSwipeMenuCreator {
	void create(ZSwipeMenu menu);
}
