/*
 * Holds a list of ClassPayState entries in the field ds, with no result base class.
 */
package com.evladex.ding.dong.school.entry.schoolcard;

import com.evladex.ding.dong.school.entry.ClassPayState;

import java.util.List;

public class ClsPayStateList {
    /**
     * Null until assigned.
     */
    private List<ClassPayState> ds;

    public List<ClassPayState> getDs() {
        return ds;
    }

    public void setDs(List<ClassPayState> ds) {
        this.ds = ds;
    }
}
