// Stands in for the link SDK's user-tracking reporter (com.aliyun.alink.linksdk.tools.ut.AUserTrack, not
// served): each tracked event goes to logcat under the tag "AUserTrack" as "<event> <args>".
package com.aliyun.alink.linksdk.tools.ut;

import android.util.Log;

import java.util.Map;

public class AUserTrack {
    public static void record(String event, Map<String, String> args) {
        Log.i("AUserTrack", event + " " + args);
    }
}
