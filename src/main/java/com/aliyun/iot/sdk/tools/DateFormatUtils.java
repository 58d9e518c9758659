/*
 * Formats epoch milliseconds or a Date as text with one shared static pattern, which puts
 * milliseconds after a colon.
 */
package com.aliyun.iot.sdk.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    public static String formatMillis(long millis) {
        return formatDate(new Date(millis));
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }
}
