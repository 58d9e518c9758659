package com.aliyun.iot.breeze.api;

/**
 * Plain mutable holder. Zero for retry and timeout is the default.
 */
public class ConnectConfig {

    // connect retry count
    public int connectRetryCount = 0;

    // connect timeout
    public int connectTimeout = 0;

    // notify the BLE connection close or not when BreezeDevice be closed
    public boolean dispatchConnectionStateWhenClose = false;
}
