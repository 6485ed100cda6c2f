/*
 * Holds a list of PayState entries in the field ds, with no result base class.
 */
package com.evladex.ding.dong.school.entry.schoolcard;

import com.evladex.ding.dong.school.entry.PayState;

import java.util.List;

public class CldPayStateList {
    /**
     * Null until assigned.
     */
    private List<PayState> ds;

    public List<PayState> getDs() {
        return ds;
    }

    public void setDs(List<PayState> ds) {
        this.ds = ds;
    }
}
