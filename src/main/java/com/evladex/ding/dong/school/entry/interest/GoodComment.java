/*
 * Read-only product review; score is held as a String, not a number, so any numeric use needs
 * parsing.
 */
package com.evladex.ding.dong.school.entry.interest;

/**
 * 商品评价
 */
public class GoodComment {
	private String sname;
	private String score;
	private String content;
	private String date;

	public String getSname() {
		return sname;
	}

	public String getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}
}
