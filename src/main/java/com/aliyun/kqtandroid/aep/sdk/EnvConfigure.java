package com.aliyun.kqtandroid.aep.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's environment arguments (app key, push device id ...), put at start-up; unset ones read as "".
 */
public class EnvConfigure {

    public static final String KEY_APPKEY = "KEY_APPKEY";
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    private static final Map<String, String> envArgs = new HashMap<>();

    public static synchronized void putEnvArg(String key, String value) {
        envArgs.put(key, value);
    }

    public static synchronized String getEnvArg(String key) {
        String value = envArgs.get(key);
        return value == null ? "" : value;
    }
}
