/*
 * Extends ParentResult with a data list of Bill entries; the list is returned as held and is null
 * if never filled.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.Bill;
import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

/**
 * 充值记录列表
 */
public class BillResult extends ParentResult {
	private List<Bill> data;

	public List<Bill> getData() {
		return data;
	}
}
