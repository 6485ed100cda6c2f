/*
 * Serializable record of one student's payment state. It is built from the student's id, class id
 * and name, and every other field is reset to an empty or zero value. paystatus starts at 2, both
 * from its field initializer and again in the constructor. StudentPayState holds one of these
 * beside a ClassStudent.
 */
package com.evladex.ding.dong.school.entry;

import java.io.Serializable;

public class ClassPayState implements Serializable {

	/**
	 * The constructor does not set paystate, so it stays null until setPaystate runs.
	 */
	private String paystate;   //结果答复信息
	
	private int paystatus=2;
	private String staffid;    ///  学生id
	private String staffdepid;
	private String staffname;   //学生姓名
	private int calltime;
	private String payitem;   //缴费项目
	private double paymoney;  //缴费金额
	private int paynumber; //缴费笔数
	private String dates;
	
	
	/**
	 * This is the only constructor, so every instance needs the three student fields. payitem and
	 * dates start as empty strings rather than null, and the counts and amount start as zero.
	 */
	public ClassPayState(String staffid,String staffdepid,String staffname) {
		super();
		this.staffid = staffid;
		this.staffdepid = staffdepid;
		this.staffname = staffname;
		this.calltime = 0;
		this.payitem = "";
		this.paymoney = 0;
		this.paynumber =0;
		this.paystatus=2;
		this.dates = "";
	}
	
	public String getPaystate() {
		return paystate;
	}
	public void setPaystate(String paystate) {
		this.paystate = paystate;
	}
	
	public String getStaffdepid() {
		return staffdepid;
	}
	public void setStaffdepid(String staffdepid) {
		this.staffdepid = staffdepid;
	}
	
	public String getPayitem() {
		return payitem;
	}
	public void setPayitem(String payitem) {
		this.payitem = payitem;
	}
	public String getStaffname() {
		return staffname;
	}
	public void setStaffname(String staffname) {
		this.staffname = staffname;
	}
	
	public String getDates() {
		return dates;
	}
	public void setDates(String dates) {
		this.dates = dates;
	}
	public String getStaffid() {
		return staffid;
	}
	public void setStaffid(String staffid) {
		this.staffid = staffid;
	}
	public int getCalltime() {
		return calltime;
	}
	public void setCalltime(int calltime) {
		this.calltime = calltime;
	}
	
	public double getPaymoney() {
		return paymoney;
	}
	public void setPaymoney(double paymoney) {
		this.paymoney = paymoney;
	}
	public int getPaynumber() {
		return paynumber;
	}
	public void setPaynumber(int paynumber) {
		this.paynumber = paynumber;
	}
	
	public int getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}
}
