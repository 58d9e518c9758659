/*
 * Keeps scan plugins by name in insertion order. Every access is synchronized on the single
 * instance.
 */
package com.aliyun.iot.aep.component.scan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 扫描插件注册表，按注册顺序保存
 */
public class ScanPluginManager {
    private static ScanPluginManager instance = new ScanPluginManager();
    /**
     * Registering a name again replaces its plugin but keeps the name's first position, as
     * LinkedHashMap does.
     */
    private final Map<String, IScanPlugin> mPluginList = new LinkedHashMap<>();

    public static ScanPluginManager getInstance() {
        return instance;
    }

    public synchronized void registerPlugin(String pluginName, IScanPlugin plugin) {
        mPluginList.put(pluginName, plugin);
    }

    public synchronized void unRegisterPlugin(String pluginName) {
        mPluginList.remove(pluginName);
    }

    public synchronized IScanPlugin getPlugin(String pluginName) {
        return mPluginList.get(pluginName);
    }

    public synchronized Map<String, IScanPlugin> getPluginList() {
        // Returns a copy, so callers can iterate it while plugins are registered or removed.
        return new LinkedHashMap<>(mPluginList);
    }
}
