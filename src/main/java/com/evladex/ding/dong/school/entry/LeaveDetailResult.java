/*
 * Extends ParentResult with one LeaveDetail in data, which is read and replaced through its getter
 * and setter.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

public class LeaveDetailResult extends ParentResult {

    private LeaveDetail data;

    public LeaveDetail getData() {
        return data;
    }

    public void setData(LeaveDetail data) {
        this.data = data;
    }
}
