/*
 * Wraps a list of TopicComment entries as the data payload of a result that extends ParentResult.
 */
package com.evladex.ding.dong.school.entry.classgroup;

import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

/**
 * 家长圈-话题评论返回类
 */
public class TopicCommentResult extends ParentResult {

    private List<TopicComment> data;

    /**
     * Returns the stored list itself, so changes made by a caller affect this result.
     */
    public List<TopicComment> getData() {
        return data;
    }

    public void setData(List<TopicComment> data) {
        this.data = data;
    }
}
