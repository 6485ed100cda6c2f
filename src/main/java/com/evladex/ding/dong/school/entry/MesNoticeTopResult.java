/*
 * Extends ParentResult with a list of MesNoticeTop entries in data; the list is kept by reference,
 * not copied.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class MesNoticeTopResult extends ParentResult{

    private List<MesNoticeTop> data;

    public List<MesNoticeTop> getData() {
        return data;
    }

    public void setData(List<MesNoticeTop> data) {
        this.data = data;
    }
}
