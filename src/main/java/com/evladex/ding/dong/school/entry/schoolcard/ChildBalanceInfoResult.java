/*
 * Response whose data is a list of ChildBalanceInfo entries, on top of ParentResult's fields.
 */
package com.evladex.ding.dong.school.entry.schoolcard;

import com.evladex.ding.dong.school.utils.http.ParentResult;
import java.util.List;

/**
 * 孩子的校园卡余额列表
 */
public class ChildBalanceInfoResult extends ParentResult {
	private List<ChildBalanceInfo> data;

	public List<ChildBalanceInfo> getData() {
		return data;
	}
}
