/*
 * Pairs a ClassStudent with its ClassPayState; the two are set separately, and nothing here keeps
 * them consistent.
 */
package com.evladex.ding.dong.school.entry;

public class StudentPayState {
    
	private ClassStudent student;
	
	private ClassPayState paystate;
	
	public ClassStudent getStudent() {
		return student;
	}
	public void setStudent(ClassStudent student) {
		this.student = student;
	}
	public ClassPayState getPaystate() {
		return paystate;
	}
	public void setPaystate(ClassPayState paystate) {
		this.paystate = paystate;
	}
	
	/**
	 * Reads through student, so calling this before setStudent throws a NullPointerException.
	 */
	private String getClassId(){
		 return student.getStaffdepid();
	}
	
	
	
}
