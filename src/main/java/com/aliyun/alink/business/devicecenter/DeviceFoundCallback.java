package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

/**
 * Hears each device the LAN discovery finds while a strategy waits for its result.
 */
public interface DeviceFoundCallback {
    default void onDeviceFound(DeviceInfo deviceInfo) {
        onLocalDeviceFound(deviceInfo);
    }

    /**
     * The phone-AP strategy's name for the same find.
     */
    default void onLocalDeviceFound(DeviceInfo deviceInfo) {
    }
}
