/*
 * Six int fields, one per message category, each read and written through its own getter and
 * setter. Any field that is never set reads as 0. The setters store any int, including negatives,
 * without a range check, and each getter returns exactly what was last set.
 */
package com.evladex.ding.dong.school.entry;

public class PushMsgData {
    private int smallpaper;
    private int share;
    private int notice;
    private int forum;
    private int order;
    private int record;

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getSmallpaper() {
        return smallpaper;
    }

    public void setSmallpaper(int smallpaper) {
        this.smallpaper = smallpaper;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getForum() {
        return forum;
    }

    public void setForum(int forum) {
        this.forum = forum;
    }
}
