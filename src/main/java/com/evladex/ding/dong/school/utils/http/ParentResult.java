package com.evladex.ding.dong.school.utils.http;

/**
 * 服务器返回的公共部分：errcode为0时成功，errmsg为服务器的提示
 */
public class ParentResult {
	private int errcode;
	private String errmsg;

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
