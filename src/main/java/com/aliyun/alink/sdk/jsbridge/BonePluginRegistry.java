package com.aliyun.alink.sdk.jsbridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugin classes by the service name pages use for them. A name registered again takes the later
 * class.
 */
public class BonePluginRegistry {
    private static final Map<String, Class<? extends IBonePlugin>> plugins = new HashMap<>();

    public static synchronized void register(String name, Class<? extends IBonePlugin> pluginClass) {
        plugins.put(name, pluginClass);
    }

    public static synchronized Class<? extends IBonePlugin> get(String name) {
        return plugins.get(name);
    }
}
