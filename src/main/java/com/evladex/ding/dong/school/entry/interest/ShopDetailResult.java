/*
 * Carries a single ShopDetail as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.interest;

import com.evladex.ding.dong.school.utils.http.ParentResult;

/**
 * 商家详情返回类
 */
public class ShopDetailResult extends ParentResult {
    private ShopDetail data;

    public ShopDetail getData() {
        return data;
    }

    /**
     * Replaces the held detail; null is accepted.
     */
    public void setData(ShopDetail data) {
        this.data = data;
    }
}
