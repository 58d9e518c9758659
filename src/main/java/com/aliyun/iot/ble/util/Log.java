package com.aliyun.iot.ble.util;

/**
 * Logging front used by the BLE, Breeze and OTA code: forwards to android.util.Log under one tag
 * prefix, so the SDK's lines can be filtered together.
 */
public class Log {
    private static final String PREFIX = "BLE-";

    public static void v(String tag, String msg) {
        android.util.Log.v(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(PREFIX + tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(PREFIX + tag, msg, tr);
    }
}
