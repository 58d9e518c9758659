/*
 * Answers every device probe at once with a PalProbeResult of 0, without contacting the device.
 * The listener is kept in a field so that onComplete can report to it.
 */
package com.aliyun.iot.breeze.lpbs;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalProbe;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalProbeResult;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalProbeListener;

public class Probe implements IPalProbe {

    private static final String TAG = Probe.class.getSimpleName();
    private PalProbeListener mListener;

    @Override
    public void probeDevice(final PalDeviceInfo palDeviceInfo, final PalProbeListener palProbeListener) {
        final String pid = palDeviceInfo.productModel;
        final String mac = palDeviceInfo.deviceId;
        mListener = palProbeListener;
        Plugin.logd(TAG, "pid:" + pid + " mac:" + mac + " info:" + palDeviceInfo);

        PalProbeResult palProbeResult = new PalProbeResult(0);
        Plugin.loge(TAG, "force to true");

        // The result goes back on the calling thread before probeDevice returns.
        onComplete(palDeviceInfo, palProbeResult);
    }

    void onComplete(PalDeviceInfo deviceInfo, PalProbeResult result) {
        mListener.onComplete(deviceInfo, result);
    }
}
