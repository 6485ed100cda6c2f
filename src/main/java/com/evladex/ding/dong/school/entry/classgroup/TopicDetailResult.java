/*
 * Carries a single TopicDetail as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.classgroup;

import com.evladex.ding.dong.school.utils.http.ParentResult;

/**
 * 话题详情返回类
 */
public class TopicDetailResult extends ParentResult {

    /**
     * Null until assigned.
     */
    private TopicDetail data;

    public TopicDetail getData() {
        return data;
    }

    public void setData(TopicDetail data) {
        this.data = data;
    }

}
