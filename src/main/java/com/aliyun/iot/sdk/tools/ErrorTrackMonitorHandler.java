/*
 * Sends a fixed set of error and download-result events from Monitor to user tracking through its
 * own UserTrackReporter. support matches event names exactly and ignores the level. handle returns
 * quietly when user tracking is unavailable, and otherwise records the event with its params.
 */
package com.aliyun.iot.sdk.tools;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ErrorTrackMonitorHandler implements MonitorHandler {

    private UserTrackReporter userTracker;

    /**
     * BundleDownloadSuccess is listed too, so successful downloads are reported alongside
     * failures.
     */
    private List<String> errorEvents = Arrays.asList(
            "BoneRouterQueryError",
            "BundleDetailQueryError",
            "BundleDownloadSuccess",
            "BundleDownloadFailure",
            "BoneAppRunError"
    );

    public ErrorTrackMonitorHandler() {
        userTracker = new UserTrackReporter();
    }

    @Override
    public boolean support(byte level, String event) {
        return errorEvents.contains(event);
    }

    @Override
    public void handle(byte level, String event, Map<String, String> params) {
        try {
            if (!userTracker.isSupport()) {
                return;
            }
            userTracker.record(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
