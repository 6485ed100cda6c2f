/*
 * Wraps a list of ChildContact entries as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.usercenter;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

/**
 * 孩子联系人返回集合
 */
public class ChildContactResult extends ParentResult {

    private List<ChildContact> data;

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<ChildContact> getData() {
        return data;
    }

    public void setData(List<ChildContact> data) {
        this.data = data;
    }
}
