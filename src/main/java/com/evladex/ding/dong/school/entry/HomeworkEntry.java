/*
 * Mutable group that pairs a date with the Homework entries shown under it; nothing checks that
 * the entries match the date.
 */
package com.evladex.ding.dong.school.entry;

import java.util.List;

/**
 * 同一天的作业
 */
public class HomeworkEntry {
	private String date;
	private List<Homework> list;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<Homework> getList() {
		return list;
	}

	public void setList(List<Homework> list) {
		this.list = list;
	}
}
