/*
 * Holds a list of CardOrder entries as its data and does not extend ParentResult.
 */
package com.evladex.ding.dong.school.entry.schoolcard;

import java.util.List;

/**
 * 校园卡查询订单返回结果集
 */
public class CardOrderResult {
    /**
     * Null until assigned.
     */
    private List<CardOrder> data;

    public List<CardOrder> getData() {
        return data;
    }

    public void setData(List<CardOrder> data) {
        this.data = data;
    }

}
