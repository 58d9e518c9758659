// Stands in for the H5 container's log helper (com.aliyun.iot.aep.sdk.h5.utils.log.ALog, not served): writes to logcat.
package com.aliyun.iot.aep.sdk.h5.utils.log;

import android.util.Log;

public class ALog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
