package com.aliyun.iot.breeze.tracking;

/**
 * One timed tracking event: trackStart when created, trackEnd with the result code.
 */
public class TrackSession extends UserTrackEvent {

    public TrackSession(String eventName) {
        super(eventName);
    }
}
