/*
 * Not a ParentResult; it holds only the talk list of Call entries, read-only.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.Call;

import java.util.List;

/**
 * 一个孩子的呼叫记录
 */
public class ChildCall {
	private List<Call> talk;

	public List<Call> getTalk() {
		return talk;
	}
}
