/*
 * Holds the breeze-biz SDK version and logs it under the tag "Version", the simple name of the
 * other Version class.
 */
package com.aliyun.iot.breeze.biz;

import android.util.Log;

public class Version {
    public static final String TAG = com.aliyun.iot.ble.Version.class.getSimpleName();
    public static final String VERSION    = "1.1.3";
    public static final String GIT_COMMIT = "9c01269f";

    public static void logcat() {
        String msg = "breeze-biz sdk version:" + VERSION + "+g" + GIT_COMMIT
                + " build date:2019-06-19 15:55:37";

        // A snapshot commit value logs at warning level; any other value logs at debug.
        if ("snapshot".equalsIgnoreCase(GIT_COMMIT)) {
            Log.w(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }
}
