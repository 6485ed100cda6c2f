/*
 * Serializable holder of one account's figures: identifier, name and card number strings, two int
 * state codes, two double amounts and a phone string, each read and written through its own getter
 * and setter pair with no checks or conversion between them.
 */
package com.evladex.ding.dong.school.entry.schoolcard;

import java.io.Serializable;

/**
 * 获取个人账户信息
 */
public class ChildBalanceInfo implements Serializable {
    /**
     * The string fields stay null until their setters run.
     */
    private String sid;
    private String sname;
    private String cardnum;
    /**
     * State codes are plain ints with no range check, and read as 0 when never set.
     */
    private int callstate;
    private int cardstate;
    /**
     * Amounts are doubles stored exactly as given, with no rounding, and read as 0.0 when never
     * set.
     */
    private double balance;
    private double monthpay;
    private String phone;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public int getCallstate() {
        return callstate;
    }

    public void setCallstate(int callstate) {
        this.callstate = callstate;
    }

    public int getCardstate() {
        return cardstate;
    }

    public void setCardstate(int cardstate) {
        this.cardstate = cardstate;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * Accepts any double, including negative values, and keeps it unchanged.
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getMonthpay() {
        return monthpay;
    }

    public void setMonthpay(double monthpay) {
        this.monthpay = monthpay;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


}
