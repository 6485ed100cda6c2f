/*
 * Wraps a list of PCDDistrict entries as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.usercenter;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class PCDDistrictListResult extends ParentResult {

    private List<PCDDistrict> data;

    /**
     * Returns the held list, or null if it was never set.
     */
    public List<PCDDistrict> getData() {
        return data;
    }

    public void setData(List<PCDDistrict> data) {
        this.data = data;
    }
}
