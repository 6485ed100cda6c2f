/*
 * Name and password pair kept for login; the name is fixed at construction, while the password can
 * be replaced through setLoginPass.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 本地保存的登录信息，密码为md5
 */
public class LoginInfo {
	private String loginName;
	private String loginPass;

	public LoginInfo(String loginName, String loginPass) {
		this.loginName = loginName;
		this.loginPass = loginPass;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getLoginPass() {
		return loginPass;
	}

	public void setLoginPass(String loginPass) {
		this.loginPass = loginPass;
	}
}
