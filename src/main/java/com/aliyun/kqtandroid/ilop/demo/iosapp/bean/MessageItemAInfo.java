/*
 * Holds one share-message row for display: device name, the other account, a long time and an int
 * state.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

/**
 * A share message row: device name, the other account, time and state (0 待处理, 1 已接受, 2 已拒绝).
 */
public class MessageItemAInfo {
    private String deviceName;
    private String userAccount;
    private long time;
    private int state;

    public MessageItemAInfo() {
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Sets all four fields at once. The no-argument constructor instead leaves the strings null
     * and time and state at 0, and state 0 reads as 待处理.
     */
    public MessageItemAInfo(String deviceName, String userAccount, long time, int state) {
        this.deviceName = deviceName;
        this.userAccount = userAccount;
        this.time = time;
        this.state = state;
    }
}
