/*
 * Records one timed user-tracking event. trackStart creates a fresh property map holding
 * startTime. trackEnd adds endTime and errorCode and sends the map under eventName through
 * AUserTrack.record.
 */
package com.aliyun.iot.breeze.tracking;

import com.aliyun.alink.linksdk.tools.ut.AUserTrack;
import com.aliyun.iot.ble.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UserTrackEvent {
    private static final String TAG = UserTrackEvent.class.getSimpleName();

    /**
     * 用户埋点的属性，如果有的话
     */
    protected Map<String, String> properties;
    protected String eventName;

    public UserTrackEvent(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Starts a new set of tracking properties holding the start time.
     */
    public void trackStart() {
        // Replacing the map on each start drops the properties of an earlier run that never ended.
        properties = new HashMap<>();
        properties.put("startTime", String.valueOf(System.currentTimeMillis()));
    }

    public void trackEnd(int errorcode) {

        Log.d(TAG, "trackEnd errorCode:" + errorcode
                + " mUtProperties:" + properties
                + " mEventName:" + eventName);

        // Without a prior trackStart there is no map, so the end is only logged and nothing is
        // recorded.
        if (properties == null) {
            return;
        }

        properties.put("endTime", String.valueOf(System.currentTimeMillis()));
        properties.put("errorCode", String.valueOf(errorcode));
        AUserTrack.record(eventName, properties);
    }

}
