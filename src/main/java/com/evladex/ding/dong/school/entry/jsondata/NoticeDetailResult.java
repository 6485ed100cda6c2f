/*
 * Carries one NoticeDetail as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.NoticeDetail;
import com.evladex.ding.dong.school.utils.http.ParentResult;

public class NoticeDetailResult extends ParentResult {

    private NoticeDetail data;

    /**
     * Returns the held detail, or null if it was never set.
     */
    public NoticeDetail getData() {
        return data;
    }

    public void setData(NoticeDetail data) {
        this.data = data;
    }
}
