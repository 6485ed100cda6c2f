/*
 * Callback for the class picked in a class popup.
 */
package com.evladex.ding.dong.school.view;

import com.evladex.ding.dong.school.entry.Class;

/**
 * 选中了一个班级
 */
public interface ClassPopInterface {
	void selectClass(Class cls);
}
