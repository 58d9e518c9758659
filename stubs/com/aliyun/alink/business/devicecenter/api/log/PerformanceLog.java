// Stand-in for the device center's performance trace: each trace goes to logcat (tag "PerformanceLog").
package com.aliyun.alink.business.devicecenter.api.log;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class PerformanceLog {
    public static void trace(String tag, String event) {
        trace(tag, event, null);
    }

    public static void trace(String tag, String event, Map<String, String> data) {
        Log.i("PerformanceLog", tag + " " + event + (data == null ? "" : " " + data));
    }

    public static Map<String, String> getJsonObject(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
