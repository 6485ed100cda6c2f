/*
 * Name, logo and link of one recommendation, exposed through getters; EducationResult carries a
 * list of them.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 教育推荐
 */
public class Education {
	private String name;
	private String logo;
	private String link;

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getLink() {
		return link;
	}
}
