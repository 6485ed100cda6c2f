package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class SystemNoticeResult extends ParentResult {

    /**
     * The list is kept as passed in, not copied; null until setData runs.
     */
    private List<SystemNotice> data;

    public List<SystemNotice> getData() {
        return data;
    }

    public void setData(List<SystemNotice> data) {
        this.data = data;
    }
}
