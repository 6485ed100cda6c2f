/*
 * Holds one NoteDetail as its data without extending ParentResult, unlike NoticeDetailResult.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.NoteDetail;

public class NoteDetailResult {

    /**
     * Null until assigned.
     */
    private NoteDetail data;

    public NoteDetail getData() {
        return data;
    }

    public void setData(NoteDetail data) {
        this.data = data;
    }


}
