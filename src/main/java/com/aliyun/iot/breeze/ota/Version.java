/*
 * Holds the library's version and build marker and logs both on each call, at warning level when
 * the marker is "snapshot" in any case and at debug level otherwise.
 */
package com.aliyun.iot.breeze.ota;

import android.util.Log;

public class Version {
    private static final String TAG = "Version";
    public static final String VERSION = "1.2.2";
    public static final String GIT_COMMIT = "44ed1c22";

    public static void logcat() {
        String msg = "breeze-ota version:" + VERSION + "+g" + GIT_COMMIT;
        if ("snapshot".equalsIgnoreCase(Version.GIT_COMMIT)) {
            Log.w(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }
}
