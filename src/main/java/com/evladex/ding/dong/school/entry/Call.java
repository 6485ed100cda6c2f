/*
 * Holds one call record: call time, relation and relation name, and the talk time as an int,
 * exposed through getters only.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 呼叫记录
 */
public class Call {
	private String calltime;
	private String relation;
	private String relationname;
	private int talktime;

	public String getCalltime() {
		return calltime;
	}

	public String getRelation() {
		return relation;
	}

	public String getRelationname() {
		return relationname;
	}

	public int getTalktime() {
		return talktime;
	}
}
