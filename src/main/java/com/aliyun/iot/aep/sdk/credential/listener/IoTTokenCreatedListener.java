/*
 * Single-method callback, with no arguments or result, signalling that a token was created.
 */
package com.aliyun.iot.aep.sdk.credential.listener;

public interface IoTTokenCreatedListener {
    void onIoTTokenCreated();
}
