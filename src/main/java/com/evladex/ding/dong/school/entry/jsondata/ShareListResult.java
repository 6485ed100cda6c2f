/*
 * Wraps a list of ShareFile entries as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.ShareFile;
import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class ShareListResult extends ParentResult {

    private List<ShareFile> data;

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<ShareFile> getData() {
        return data;
    }


    public void setData(List<ShareFile> data) {
        this.data = data;
    }
}
