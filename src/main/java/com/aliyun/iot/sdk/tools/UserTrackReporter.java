/*
 * Reports events to user tracking through AUserTrack. isSupport checks once whether that class can
 * be loaded and caches the answer in supported. record wraps the params with a timestamp into a
 * JSON string before sending.
 */
package com.aliyun.iot.sdk.tools;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ut.AUserTrack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserTrackReporter {
    public static final String TRACK_TYPE = "Discrete";

    private boolean supported;
    private AtomicBoolean checked = new AtomicBoolean(false);

    /**
     * 判断用户埋点是否可用
     */
    public synchronized boolean isSupport() {

        // getAndSet marks the check done on the first call only, and later calls return the cached
        // result. The method lock makes them wait until the first answer is stored.
        if (checked.getAndSet(true)) {
            return supported;
        }
        try {
            Class.forName(AUserTrack.class.getName());
            supported = true;
            return supported;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        supported = false;
        return supported;
    }

    /**
     * 上报用户追踪数据
     */
    public void record(String event, Map<String, String> params) {
        try {
            if (isSupport()) {
                Map<String, String> args = new HashMap<String, String>();
                // Null params become an empty map, so the JSON always has a params object.
                params = null == params ? new HashMap<String, String>() : params;
                JSONObject o = new JSONObject();
                o.put("startTime", System.currentTimeMillis() + "");
                o.put("params", params);
                // The whole payload travels as one string under the BoneTrack key, for example
                // {"startTime":"<millis>","params":{...}}.
                args.put("BoneTrack", o.toJSONString());
                Log.d("BoneLinkTracker", "record: " + args.toString());
                AUserTrack.record(event, args);

            } else {
                Log.d("BoneTracker", "not find tracker");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
