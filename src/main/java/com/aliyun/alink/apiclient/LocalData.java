/*
 * Keeps one process-wide holder for the device authentication data and token. Both fields stay
 * null until a setter runs.
 */
package com.aliyun.alink.apiclient;

import com.aliyun.alink.apiclient.model.DeviceAuthInfo;

// 存储本地设备静态信息，动态信息
public class LocalData {
    private DeviceAuthInfo deviceData = null;
    private String authToken = null;

    private LocalData() {
    }

    public static LocalData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setDeviceData(DeviceAuthInfo data) {
        deviceData = data;
    }

    public void setAuthToken(String token) {
        authToken = token;
    }


    public DeviceAuthInfo getDeviceData() {
        return deviceData;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily.
     */
    private static class SingletonHolder {
        private static final LocalData INSTANCE = new LocalData();
    }
}
