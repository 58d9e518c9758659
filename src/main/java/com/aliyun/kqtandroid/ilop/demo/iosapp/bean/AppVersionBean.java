package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

/**
 * App version record from the vendor queryAppVersion reply: versionId is compared with versionCode,
 * message holds the update notes separated by ",".
 */
public class AppVersionBean {
    private String appName;
    private int versionId;
    private String versionStr;
    private String message;

    public AppVersionBean() {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getVersionStr() {
        return versionStr;
    }

    public void setVersionStr(String versionStr) {
        this.versionStr = versionStr;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The developer screen lists each query result by this text. */
    @Override
    public String toString() {
        return "AppVersionBean{appName=" + appName + ",versionId=" + versionId + ",versionStr=" + versionStr + ",message=" + message + "}";
    }
}
