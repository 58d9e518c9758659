/*
 * Logging facade that puts the prefix before each tag and forwards to ALog at the matching level;
 * debug, info and warn are aliases of d, i and w.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.linksdk.tools.ALog;

/**
 * Device-center log, prefixed "[AWSS]".
 */
public class AlinkLog {
    /**
     * Joined straight onto the tag with no separator, so tag "Foo" logs as "[AWSS]Foo".
     */
    private static final String PREFIX = "[AWSS]";

    public static void d(String tag, String msg) { ALog.d(PREFIX + tag, msg); }

    public static void i(String tag, String msg) { ALog.i(PREFIX + tag, msg); }

    public static void w(String tag, String msg) { ALog.w(PREFIX + tag, msg); }

    public static void e(String tag, String msg) { ALog.e(PREFIX + tag, msg); }

    public static void debug(String tag, String msg) { d(tag, msg); }

    public static void info(String tag, String msg) { i(tag, msg); }

    public static void warn(String tag, String msg) { w(tag, msg); }

    /**
     * level: 3 debug, 4 info, 5 warn, otherwise error (android.util.Log levels).
     */
    public static void log(byte level, String tag, String msg) {
        // Levels 3 and below, such as 2, go to debug; anything above 5, such as 6 or 7, goes to
        // error.
        if (level <= 3) d(tag, msg); else if (level == 4) i(tag, msg); else if (level == 5) w(tag, msg); else e(tag, msg);
    }
}
