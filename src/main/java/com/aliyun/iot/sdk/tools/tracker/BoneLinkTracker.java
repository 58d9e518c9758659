/*
 * Reports user-track events chained by a shared trackId. start stamps a new trackId from the
 * current time and reports the first event. Later record calls attach that same id until commit
 * clears it to null. Each report wraps the params and a send time into a JSON string under the
 * BoneTrack key before passing it to AUserTrack.record.
 */
package com.aliyun.iot.sdk.tools.tracker;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ut.AUserTrack;
import com.aliyun.iot.sdk.tools.UserTrackReporter;

import java.util.HashMap;
import java.util.Map;

public class BoneLinkTracker extends UserTrackReporter {
    public static final String TRACK_START = "DeviceListClick";
    private String trackId;

    public void start(String eventId, Map<String, String> params) {
        this.trackId = System.currentTimeMillis() + "";
        this.record(eventId, params);
    }

    public String getTrackId() {
        return trackId;
    }

    public void commit() {
        // After this, record puts a null trackId into the params.
        trackId = null;
    }

    /**
     * 格式如下{"BoneTrack":"{startTime：1,params:{}}"}
     * @param eventId 事件id
     * @param params 事件参数
     */
    @Override
    public void record(String eventId, Map<String, String> params) {
        try {
            if (isSupport()) {
                Map<String, String> track = new HashMap<String, String>();
                // A null map is replaced; otherwise the caller's own map gets the trackId entry
                // added.
                if(params == null){
                    params = new HashMap<>();
                }
                params.put("trackId",trackId);
                JSONObject trackParams = new JSONObject();
                trackParams.put("startTime", System.currentTimeMillis()+"");
                trackParams.put("params", params);
                // The BoneTrack value is one JSON string holding startTime and params, with params
                // including trackId.
                track.put("BoneTrack",trackParams.toJSONString());
                Log.d("BoneLinkTracker","record: " + track.toString());
                AUserTrack.record(eventId,track);
            }else{
                Log.d("BoneLinkTracker","not find tracker");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
