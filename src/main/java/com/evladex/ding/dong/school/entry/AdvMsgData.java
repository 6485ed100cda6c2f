/*
 * Wraps the list of AdvMsg entries held in ds; the setter stores the list reference as passed, and
 * the getter returns that same reference.
 */
package com.evladex.ding.dong.school.entry;

import java.util.List;

public class AdvMsgData {

    private List<AdvMsg> ds;

    public void setDs(List<AdvMsg> ds) {
        this.ds = ds;
    }

    public List<AdvMsg> getDs() {
        return ds;
    }
}
