/*
 * Holds a version string and an install package URL, exposed through getters only.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 服务器上的最新版本：版本号与安装包地址
 */
public class AppVersion {
	private String appVer;
	private String url;

	public String getAppVer() {
		return appVer;
	}

	public String getUrl() {
		return url;
	}
}
