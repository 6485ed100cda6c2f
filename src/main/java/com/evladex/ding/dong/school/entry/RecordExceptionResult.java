/*
 * Extends ParentResult with one RecordException in data, giving callers both counts through a
 * single getData call.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

public class RecordExceptionResult extends ParentResult {

    private RecordException data;

    public RecordException getData() {
        return data;
    }

    public void setData(RecordException data) {
        this.data = data;
    }
}
