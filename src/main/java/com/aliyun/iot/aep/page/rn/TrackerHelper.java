/*
 * Records page load errors on a StateTracker and also sends them as monitor events, each with a
 * fixed code and message. Completion is tracked and sent the same way.
 */
package com.aliyun.iot.aep.page.rn;

import com.aliyun.alink.alirn.performancetrack.StateTracker;
import com.aliyun.iot.sdk.tools.Monitor;

import java.util.HashMap;
import java.util.Map;

/**
 * RN 页面加载结果上报：错误记入加载跟踪，并作为监控事件发出
 */
public class TrackerHelper {

    public static void reportException(StateTracker tracker) {
        reportError(tracker, "B40011", "js exception");
    }

    public static void reportDownloadError(StateTracker tracker) {
        reportError(tracker, "B40005", "download bundle error");
    }

    public static void reportDone(StateTracker tracker) {
        // Tracked before the monitor event is sent.
        tracker.track("reported");
        Map<String, String> map = new HashMap<>();
        map.put("message", "page load done");
        Monitor.d("BonePageLoadDone", map);
    }

    /**
     * The same map object goes to both the tracker and the monitor.
     */
    private static void reportError(StateTracker tracker, String code, String message) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        tracker.trackError(map);
        Monitor.e("BonePageLoadError", map);
    }
}
