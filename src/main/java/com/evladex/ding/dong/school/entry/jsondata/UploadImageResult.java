/*
 * Carries one UploadImage as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.UploadImage;
import com.evladex.ding.dong.school.utils.http.ParentResult;

public class UploadImageResult extends ParentResult {

    private UploadImage data;

    /**
     * Returns the held value, or null if it was never set.
     */
    public UploadImage getData() {
        return data;
    }

    public void setData(UploadImage data) {
        this.data = data;
    }
}
