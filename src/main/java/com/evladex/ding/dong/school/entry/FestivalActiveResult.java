/*
 * Response type that extends ParentResult with a list of FestivalActive items in data; the element
 * type comes from the activity fragment package, not this one.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.activity.fragment.FestivalActive;
import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class FestivalActiveResult extends ParentResult{

    private List<FestivalActive> data;

    public List<FestivalActive> getData() {
        return data;
    }

    public void setData(List<FestivalActive> data) {
        this.data = data;
    }

}
