/*
 * Wraps a ConnectionCallback so that a connection attempt is timed as a "breezeConnect" tracking
 * session. Tracking starts when the wrapper is built. Each state change is first forwarded to the
 * wrapped callback, if one is set, and then closes the session.
 */
package com.aliyun.iot.breeze.tracking;

import android.bluetooth.BluetoothProfile;

import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.api.IBreezeDevice;

public class ConnectionTrackingCallback implements IBreeze.ConnectionCallback {

    private IBreeze.ConnectionCallback callback;
    private TrackSession tracker;

    public ConnectionTrackingCallback(IBreeze.ConnectionCallback callback) {
        this.callback = callback;
        this.tracker = new TrackSession("breezeConnect");
        tracker.trackStart();
    }

    @Override
    public void onConnectionStateChange(IBreezeDevice device, int state, int status) {
        if (this.callback != null) {
            this.callback.onConnectionStateChange(device, state, status);
        }
        // STATE_CONNECTED ends the session with 0 and STATE_DISCONNECTED with -1; other states,
        // such as connecting, leave it open.
        if (state == BluetoothProfile.STATE_CONNECTED) {
            this.tracker.trackEnd(0);
        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
            this.tracker.trackEnd(-1);
        }
    }

}
