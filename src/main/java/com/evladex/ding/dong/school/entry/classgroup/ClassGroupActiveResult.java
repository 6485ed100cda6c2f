/*
 * Wraps a list of ClassGroupActive entries as the data payload of a result that extends
 * ParentResult.
 */
package com.evladex.ding.dong.school.entry.classgroup;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

/**
 * 家长圈-活动列表返回结果类
 */
public class ClassGroupActiveResult extends ParentResult {

    /**
     * Null until assigned through setData.
     */
    private List<ClassGroupActive> data;

    public List<ClassGroupActive> getData() {
        return data;
    }

    public void setData(List<ClassGroupActive> data) {
        this.data = data;
    }
}
