/*
 * Wraps a ResponseCallback to time one send as a "breezeSend" session, starting when the wrapper
 * is built.
 */
package com.aliyun.iot.breeze.tracking;

import com.aliyun.iot.breeze.api.IBreezeDevice;

public class ResponseTrackingCallback implements IBreezeDevice.ResponseCallback {

    private IBreezeDevice.ResponseCallback callback;
    private TrackSession tracker;

    public ResponseTrackingCallback(IBreezeDevice.ResponseCallback callback) {
        this.callback = callback;
        this.tracker = new TrackSession("breezeSend");
        tracker.trackStart();
    }

    @Override
    public void onResponse(int code, byte[] data) {
        if (this.callback != null) {
            this.callback.onResponse(code, data);
        }
        // NO_ERROR is 1, so success is recorded as 0, while any other code, for example
        // ERROR_TIMEOUT 2, is recorded unchanged.
        tracker.trackEnd(code == 1 ? 0 : code);
    }
}
