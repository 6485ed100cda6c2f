/*
 * Callback for the set of classes chosen.
 */
package com.evladex.ding.dong.school.view;

import com.evladex.ding.dong.school.entry.Class;

import java.util.List;

/**
 * 选定了若干班级
 */
public interface SchoolClassPopInterface {
	void selectClass(List<Class> classes);
}
