/*
 * Response whose data is a single AppVersion, on top of ParentResult's fields.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.AppVersion;
import com.evladex.ding.dong.school.utils.http.ParentResult;

public class VersionResult extends ParentResult {
	private AppVersion data;

	public AppVersion getData() {
		return data;
	}
}
