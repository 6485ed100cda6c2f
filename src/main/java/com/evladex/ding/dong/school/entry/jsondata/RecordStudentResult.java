/*
 * Wraps a list of StudentRecord entries as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.StudentRecord;
import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class RecordStudentResult extends ParentResult {

    private List<StudentRecord> data;

    public List<StudentRecord> getData() {
        return data;
    }

    /**
     * Stores the given list by reference, so later changes to it show through getData.
     */
    public void setData(List<StudentRecord> data) {
        this.data = data;
    }
}
