/*
 * Forwards a fixed set of link-tracing events from Monitor to the BoneLinkTracker obtained from
 * Trackers. support matches the event name exactly against the list and ignores the level. handle
 * returns when the tracker is not usable, starts a trace on DeviceListClick and records every
 * other event, printing and swallowing any exception.
 */
package com.aliyun.iot.sdk.tools;

import com.aliyun.iot.sdk.tools.tracker.BoneLinkTracker;
import com.aliyun.iot.sdk.tools.tracker.Trackers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BoneLinkMonitorHandler implements MonitorHandler {

    /**
     * List.contains uses equals, so names are case-sensitive here; for example, "devicelistclick"
     * is rejected before handle runs.
     */
    private List<String> supportedEvents = Arrays.asList(
            "DeviceListClick",
            "BoneRouterQuery",
            "BoneRouterCache",
            "BoneBundleDetailQuery",
            "BoneBundleDownloadStart",
            "BoneBundleCache",
            "BoneAppRunStart",
            "BoneAppRenderEnd"
    );

    private BoneLinkTracker tracker;

    public BoneLinkMonitorHandler() {
        tracker = Trackers.getBoneLinkTracker();
    }

    @Override
    public boolean support(byte level, String event) {
        return supportedEvents.contains(event);
    }

    @Override
    public void handle(byte level, String event, Map<String, String> params) {

        try {

            if (!tracker.isSupport()) {
                return;
            }
            // DeviceListClick goes to tracker.start, and later events such as BoneAppRenderEnd go
            // to tracker.record.
            if ("DeviceListClick".equalsIgnoreCase(event)) {
                tracker.start(event, params);
            }else{
                tracker.record(event, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
