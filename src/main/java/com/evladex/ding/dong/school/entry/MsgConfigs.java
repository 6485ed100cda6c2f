/*
 * Extends ParentResult with one PushMsgData object in data, whose six int fields are read through
 * PushMsgData's own getters.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.utils.http.ParentResult;

/**
 * 消息推送接收配置Bean
 */
public class MsgConfigs extends ParentResult {

    private PushMsgData data;

    public PushMsgData getData() {
        return data;
    }

    public void setData(PushMsgData data) {
        this.data = data;
    }
}
