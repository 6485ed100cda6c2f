/*
 * Serializable payment record with the same fields as ClassPayState, minus paystatus, and with no
 * explicit constructor. When built through the default constructor, its strings start as null and
 * its numbers as zero, so callers must set staffid, staffname and the rest before reading them.
 */
package com.evladex.ding.dong.school.entry;

import java.io.Serializable;

public class PayState implements Serializable {
	
	private String paystate;   //结果答复信息
	private String staffid;    ///  学生id
	private String staffdepid;
	private String staffname;   //学生姓名
	/**
	 * calltime, paymoney and paynumber read as 0 or 0.0 until set, which cannot be told apart from
	 * a real zero value.
	 */
	private int calltime;
	private String payitem;   //缴费项目
	private double paymoney;  //缴费金额
	private int paynumber; //缴费笔数
	private String dates;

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
}
