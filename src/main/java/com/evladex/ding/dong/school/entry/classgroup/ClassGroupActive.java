/*
 * Read-only record of one class-circle activity: no constructor or setter assigns its fields, so
 * each stays null or zero until something outside fills it.
 */
package com.evladex.ding.dong.school.entry.classgroup;

/**
 * 班级圈活动：pid为商品id
 */
public class ClassGroupActive {
	private String pid;
	private String title;
	private String supname;
	private String publishtime;
	private int sales;
	private String img;

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public String getSupname() {
		return supname;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public int getSales() {
		return sales;
	}

	public String getImg() {
		return img;
	}
}
