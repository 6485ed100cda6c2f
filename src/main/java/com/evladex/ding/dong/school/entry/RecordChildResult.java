/*
 * Extends ParentResult with a list of RecordChild entries in data; data is null until setData is
 * called.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class RecordChildResult extends ParentResult {

    private List<RecordChild> data;

    public List<RecordChild> getData() {
        return data;
    }

    public void setData(List<RecordChild> data) {
        this.data = data;
    }
}
