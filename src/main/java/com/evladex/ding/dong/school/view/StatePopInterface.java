/*
 * Callback for the chosen sign-in state filter.
 */
package com.evladex.ding.dong.school.view;

/**
 * 签到状态：只看未签的(menuError)或全部(menuAll)
 */
public interface StatePopInterface {
	void menuError();

	void menuAll();
}
