/*
 * Extends ParentResult with a list of LatestMark entries in data; the list reference is stored and
 * returned unchanged.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class LatestMarkResult extends ParentResult {

    private List<LatestMark> data;

    public List<LatestMark> getData() {
        return data;
    }

    public void setData(List<LatestMark> data) {
        this.data = data;
    }
}
