package com.aliyun.alink.sdk.alirn;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack trace of a throwable as text, for error reports; empty for null.
 */
public class StackTraceHelper {
    public static String getStackTrace(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
