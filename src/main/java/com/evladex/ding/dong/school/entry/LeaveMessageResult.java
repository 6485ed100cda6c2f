/*
 * Extends ParentResult with a list of Leave entries in data; the getter returns null until setData
 * is called.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class LeaveMessageResult extends ParentResult {

    private List<Leave> data;

    public List<Leave> getData() {
        return data;
    }

    public void setData(List<Leave> data) {
        this.data = data;
    }
}
