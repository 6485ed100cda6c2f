/*
 * Response type that adds a list of ClassTeacher entries, held in data, to what ParentResult
 * carries; data stays null until set.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class ClassTeacherResult extends ParentResult {
    private List<ClassTeacher> data;

    public List<ClassTeacher> getData() {
        return data;
    }

    public void setData(List<ClassTeacher> data) {
        this.data = data;
    }
}
