/*
 * Wraps one AdvMsgData in data; unlike the result types here, it does not extend ParentResult.
 */
package com.evladex.ding.dong.school.entry;

public class LoadAdvMsgBean {
    /*** 接口返回数据  ***/
    private AdvMsgData data;

    public AdvMsgData getData() {
        return data;
    }

    public void setData(AdvMsgData data) {
        this.data = data;
    }
}
