/*
 * Wraps a list of ClassRecord entries as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.ClassRecord;
import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class RecordClassResult extends ParentResult {

    private List<ClassRecord> data;

    public List<ClassRecord> getData() {
        return data;
    }

    /**
     * Stores the given list by reference, so later changes to it show through getData.
     */
    public void setData(List<ClassRecord> data) {
        this.data = data;
    }
}
