/*
 * Response whose data is a list of Notice entries, on top of ParentResult's fields.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.Notice;
import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class NoticeResult extends ParentResult {
	private List<Notice> data;

	public List<Notice> getData() {
		return data;
	}
}
