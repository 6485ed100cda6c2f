/*
 * Abstract fragment base whose subclasses must reload their data through pageFresh.
 */
package com.evladex.ding.dong.school.activity.page;

import com.evladex.ding.dong.school.activity.fragment.BaseFragment;

public abstract class PageBaseFragment extends BaseFragment {
	/** 页面需要刷新数据时调用 **/
	public abstract void pageFresh(String className, String type);
}
