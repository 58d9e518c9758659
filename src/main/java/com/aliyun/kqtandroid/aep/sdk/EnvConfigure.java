package com.aliyun.kqtandroid.aep.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's environment arguments (app key, push device id ...). A value put at start-up wins;
 * otherwise it comes from the setting (system property) "kqt.env.&lt;key&gt;", e.g.
 * -Dkqt.env.KEY_APPKEY=...; unset ones read as "".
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
        if (value == null) {
            value = System.getProperty("kqt.env." + key, "");
        }
        return value;
    }
}
