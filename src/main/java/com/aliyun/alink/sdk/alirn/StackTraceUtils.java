package com.aliyun.alink.sdk.alirn;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常堆栈转字符串，用于错误上报
 */
public class StackTraceUtils {
    /**
     * @return 堆栈文本，无异常时为 ""
     */
    public static String getStackTrace(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        tr.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
