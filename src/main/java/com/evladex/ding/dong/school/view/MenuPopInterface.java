/*
 * Actions offered by the home menu.
 */
package com.evladex.ding.dong.school.view;

/**
 * 首页右上角菜单的选项
 */
public interface MenuPopInterface {
	void menuUserCenter();

	void menuSetting();

	void menuSchoolCard();
}
