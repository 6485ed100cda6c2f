/*
 * Callback for the child picked in a child popup.
 */
package com.evladex.ding.dong.school.view;

import com.evladex.ding.dong.school.entry.Children;

/**
 * 选中了一个孩子（sid为"0"表示全部）
 */
public interface ChildPopInterface {
	void selectChild(Children children);
}
