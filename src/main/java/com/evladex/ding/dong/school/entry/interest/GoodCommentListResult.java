/*
 * Holds a list of GoodComment entries as its data; unlike ShopDetailResult, it does not extend
 * ParentResult.
 */
package com.evladex.ding.dong.school.entry.interest;

import java.util.List;

/**
 * 商品评论集合返回类
 */
public class GoodCommentListResult {
    private List<GoodComment> data;

    public List<GoodComment> getData() {
        return data;
    }

    public void setData(List<GoodComment> data) {
        this.data = data;
    }

}
