/*
 * Plain holder for three text fields of the app's about information; each starts as null and is
 * read and written through its own getter and setter, with no checks.
 */
package com.evladex.ding.dong.school.entry;

public class About {
    private String appInfo;
    private String operateInfo;
    private String updateInfo;

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getOperateInfo() {
        return operateInfo;
    }

    public void setOperateInfo(String operateInfo) {
        this.operateInfo = operateInfo;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

}
