// Stand-in for the RN container's log holder (RNLogHolder): debug, warning and error lines go to android.util.Log.
package com.aliyun.alink.alirn.log;

import android.util.Log;

public class RNLogHolder {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
