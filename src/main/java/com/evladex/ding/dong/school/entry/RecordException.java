/*
 * Holds two int counts, catchCount and allCount, each defaulting to 0 and set independently;
 * RecordExceptionResult carries one instance.
 */
package com.evladex.ding.dong.school.entry;

public class RecordException {

    private int catchCount;
    private int allCount;

    public int getCatchCount() {
        return catchCount;
    }

    public void setCatchCount(int catchCount) {
        this.catchCount = catchCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }
}
