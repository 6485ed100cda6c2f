/*
 * Extends ParentResult with a single HomeworkDetail in data rather than a list; data stays null
 * until its setter runs.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

public class HomeworkDetailResult extends ParentResult {

    private HomeworkDetail data;

    public HomeworkDetail getData() {
        return data;
    }

    public void setData(HomeworkDetail data) {
        this.data = data;
    }
}
