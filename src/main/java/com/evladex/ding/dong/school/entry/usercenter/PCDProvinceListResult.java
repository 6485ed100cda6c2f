/*
 * Wraps a list of PCDProvince entries as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.usercenter;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class PCDProvinceListResult extends ParentResult {

    private List<PCDProvince> data;

    /**
     * Returns the held list, or null if it was never set.
     */
    public List<PCDProvince> getData() {
        return data;
    }

    public void setData(List<PCDProvince> data) {
        this.data = data;
    }
}
