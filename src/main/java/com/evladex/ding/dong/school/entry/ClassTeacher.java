/*
 * Holds a teacher's staff record together with the department and company it belongs to, all as
 * strings. The no-argument constructor sets all nine fields to empty strings, so getters return ""
 * rather than null until a setter runs. The setters accept null without a check and would store
 * it.
 */
package com.evladex.ding.dong.school.entry;

public class ClassTeacher {

    /**
     * staffid and staffdepid share their names with fields in ClassPayState and PayState.
     */
    private String staffid;
    private String staffdepid;
    private String staffname;
    private String staffphone;
    private String depid;
    private String depname;
    private String comid;
    private String depphone;
    private String comname;

    /**
     * Starting every field at "" lets callers concatenate or compare values on a freshly built
     * object without a null check.
     */
    public ClassTeacher() {
        staffid = "";
        staffdepid = "";
        staffname = "";
        staffphone = "";
        depid = "";
        depname = "";
        comid = "";
        depphone = "";
        comname = "";
    }

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getStaffdepid() {
        return staffdepid;
    }

    public void setStaffdepid(String staffdepid) {
        this.staffdepid = staffdepid;
    }

    public String getStaffname() {
        return staffname;
    }

    public void setStaffname(String staffname) {
        this.staffname = staffname;
    }

    public String getStaffphone() {
        return staffphone;
    }

    public void setStaffphone(String staffphone) {
        this.staffphone = staffphone;
    }

    public String getDepid() {
        return depid;
    }

    public void setDepid(String depid) {
        this.depid = depid;
    }

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getDepphone() {
        return depphone;
    }

    public void setDepphone(String depphone) {
        this.depphone = depphone;
    }

    public String getComname() {
        return comname;
    }

    public void setComname(String comname) {
        this.comname = comname;
    }
}
