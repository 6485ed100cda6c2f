/*
 * Holds three string fields, actid, actimg and actcode, each with a plain getter and setter;
 * AdvMsgData collects these entries into a list.
 */
package com.evladex.ding.dong.school.entry;

public class AdvMsg {

    private String actid;

    private String actimg;

    private String actcode;

    public String getActid() {
        return actid;
    }

    public void setActid(String actid) {
        this.actid = actid;
    }

    public void setActimg(String actimg) {
        this.actimg = actimg;
    }

    public String getActimg() {
        return actimg;
    }

    public void setActcode(String actcode) {
        this.actcode = actcode;
    }

    public String getActcode() {
        return actcode;
    }
}
