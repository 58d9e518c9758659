/*
 * Lazily creates and shares a single BoneLinkTracker, so all callers see the same trackId.
 */
package com.aliyun.iot.sdk.tools.tracker;

public class Trackers {
    private static volatile BoneLinkTracker instance ;

    public static BoneLinkTracker getBoneLinkTracker() {
        if(instance == null){
            synchronized (Trackers.class){
                if(instance == null){
                    instance = new BoneLinkTracker();
                }
            }
        }
        return instance;
    }

}
