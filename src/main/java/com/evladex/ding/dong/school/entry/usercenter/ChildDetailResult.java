/*
 * Carries one ChildDetail as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.usercenter;

import com.evladex.ding.dong.school.utils.http.ParentResult;

public class ChildDetailResult extends ParentResult {

    /**
     * Null until assigned.
     */
    private ChildDetail data;

    public ChildDetail getData() {
        return data;
    }

    public void setData(ChildDetail data) {
        this.data = data;
    }
}
