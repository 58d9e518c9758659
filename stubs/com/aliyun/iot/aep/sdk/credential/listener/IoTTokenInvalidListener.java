// Stand-in for the credential SDK's listener told when the cloud ends this app's session
// (e.g. the same account signed in on another phone).
package com.aliyun.iot.aep.sdk.credential.listener;

public interface IoTTokenInvalidListener {
    void onIoTTokenInvalid();
}
