// Stands in for the Breeze SDK's analytics reporter: events go to the user tracker.
package com.aliyun.iot.breeze;

import android.app.Application;

import com.aliyun.alink.linksdk.tools.ut.AUserTrack;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsAgent {
    private static AnalyticsAgent sInstance;

    public static synchronized AnalyticsAgent getsInstance(Application app) {
        if (sInstance == null) sInstance = new AnalyticsAgent();
        return sInstance;
    }

    public static void addDeviceParam(BreezeDeviceDescriptor descriptor, Map<String, String> param) {
        if (descriptor != null) param.put("mac", descriptor.getAddress());
    }

    public static void sendSafely(String event, Map<String, String> param) {
        AUserTrack.record(event, new HashMap<>(param));
    }
}
