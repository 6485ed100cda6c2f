/*
 * Response whose data is a single User, on top of ParentResult's fields.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.utils.http.ParentResult;

public class LoginResult extends ParentResult {
	private User data;

	public User getData() {
		return data;
	}
}
