package com.aliyun.alink.sdk.alirn;

/**
 * Stack trace of a throwable as text, for error reports; the same as {@link StackTraceHelper}.
 */
public class StackTraceUtils {
    public static String getStackTrace(Throwable tr) {
        return StackTraceHelper.getStackTrace(tr);
    }
}
