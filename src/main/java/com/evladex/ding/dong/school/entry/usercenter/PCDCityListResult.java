/*
 * Wraps a list of PCDCity entries as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.usercenter;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class PCDCityListResult extends ParentResult {

    private List<PCDCity> data;

    /**
     * Returns the held list, or null if never set.
     */
    public List<PCDCity> getData() {
        return data;
    }

    public void setData(List<PCDCity> data) {
        this.data = data;
    }
}
