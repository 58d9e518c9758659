/*
 * Keeps named time marks, as strings, in one process-wide concurrent map. Recording again under
 * the same key replaces the earlier value.
 */
package com.aliyun.alink.business.devicecenter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Time marks of a provisioning run, by name.
 */
public class PerfTimer {
    private static final Map<String, String> RECORDS = new ConcurrentHashMap<>();

    public static void record(String key, String value) {
        RECORDS.put(key, value);
    }

    public static boolean contains(String key) {
        return RECORDS.containsKey(key);
    }

    public static String get(String key) {
        return RECORDS.get(key);
    }
}
