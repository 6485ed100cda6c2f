/*
 * Wraps a list of ChildCall entries as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

/**
 * 呼叫记录返回结果
 */
public class CallResult extends ParentResult {

    private List<ChildCall> data;

    /**
     * Returns the held list as is, or null if it was never set.
     */
    public List<ChildCall> getData() {
        return data;
    }

    public void setData(List<ChildCall> data) {
        this.data = data;
    }
}
