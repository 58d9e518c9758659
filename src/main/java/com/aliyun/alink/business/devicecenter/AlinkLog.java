package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.linksdk.tools.ALog;

/**
 * Device-center log, prefixed "[AWSS]".
 */
public class AlinkLog {
    private static final String PREFIX = "[AWSS]";

    public static void d(String tag, String msg) { ALog.d(PREFIX + tag, msg); }

    public static void i(String tag, String msg) { ALog.i(PREFIX + tag, msg); }

    public static void w(String tag, String msg) { ALog.w(PREFIX + tag, msg); }

    public static void e(String tag, String msg) { ALog.e(PREFIX + tag, msg); }
}
