package com.aliyun.iot.breeze.tracking;

import com.aliyun.iot.breeze.ota.IOTAChannel;

/**
 * Times an OTA transfer ("breezeTransmit"): passes results and progress on, and ends tracking with
 * the result code.
 */
public class TransmitTracker implements IOTAChannel.ITransmitPackCallback {

    private final IOTAChannel.ITransmitPackCallback callback;
    private final TrackSession tracker = new TrackSession("breezeTransmit");

    public TransmitTracker(IOTAChannel.ITransmitPackCallback callback) {
        this.callback = callback;
        tracker.trackStart();
    }

    @Override
    public void onTransmitRes(int code, String msg) {
        if (callback != null) callback.onTransmitRes(code, msg);
        tracker.trackEnd(code);
    }

    @Override
    public void onTransmitProgress(int progress) {
        if (callback != null) callback.onTransmitProgress(progress);
    }
}
