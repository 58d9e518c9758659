// Stands in for the app SDK's log helper (com.aliyun.iot.aep.sdk.log.ALog, not served): writes to logcat.
package com.aliyun.iot.aep.sdk.log;

import android.util.Log;

public class ALog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
