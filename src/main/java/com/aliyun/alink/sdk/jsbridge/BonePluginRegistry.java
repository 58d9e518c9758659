package com.aliyun.alink.sdk.jsbridge;

import com.aliyun.alink.sdk.jsbridge.adapter.BonePluginServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugin classes by the service name pages use for them. A name registered again takes the later
 * class. Each plugin is served to pages as the bridge service of that name, in an SDK of the same name.
 */
public class BonePluginRegistry {
    private static final Map<String, Class<? extends IBonePlugin>> plugins = new HashMap<>();

    public static synchronized void register(String name, Class<? extends IBonePlugin> pluginClass) {
        plugins.put(name, pluginClass);
        BoneServiceFactoryRegistry.register(new BonePluginServiceFactory(name, "1.0.0", name, pluginClass));
    }

    public static synchronized Class<? extends IBonePlugin> get(String name) {
        return plugins.get(name);
    }
}
