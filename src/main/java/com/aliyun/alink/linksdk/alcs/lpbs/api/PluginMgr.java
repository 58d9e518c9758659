/*
 * One shared registry of local-bus plugins, kept in a concurrent map by plugin id. addPlugin
 * stores a plugin and then starts it with a config that carries the SDK context. initAlcs hands
 * the init data to the bridge of every plugin held at that moment, so a plugin added later does
 * not get it from that call.
 */
package com.aliyun.alink.linksdk.alcs.lpbs.api;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalBridge;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.IPlugin;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.PluginConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local-bus plugins by id: each is started when added (with the SDK's context), and initAlcs
 * initialises every plugin's bridge.
 */
public class PluginMgr {
    private static final PluginMgr INSTANCE = new PluginMgr();
    /**
     * A ConcurrentHashMap lets initAlcs iterate while plugins are being added, and it takes no
     * null keys.
     */
    private final Map<String, IPlugin> plugins = new ConcurrentHashMap<>();

    public static PluginMgr getInstance() {
        return INSTANCE;
    }

    /**
     * The config's init data reaches the plugins through initAlcs.
     */
    public void initPluginMgr(PluginMgrConfig config) {
    }

    public boolean addPlugin(IPlugin plugin) {
        // A null id is rejected here because the map would throw on a null key.
        if (plugin == null || plugin.getPluginId() == null) {
            return false;
        }
        PluginConfig pluginConfig = new PluginConfig();
        pluginConfig.context = AlcsPalSdk.getContext();
        // The plugin is stored before it starts, so it stays registered even if startPlugin
        // returns false, and a plugin with the same id replaces the earlier one.
        plugins.put(plugin.getPluginId(), plugin);
        return plugin.startPlugin(plugin.getPluginId(), pluginConfig);
    }

    public IPlugin getPluginByPluginId(String pluginId) {
        // The null guard is needed because ConcurrentHashMap.get throws on a null key.
        return pluginId == null ? null : plugins.get(pluginId);
    }

    public void initAlcs(com.aliyun.alink.linksdk.alcs.lpbs.data.PalInitData initData) {
        for (IPlugin plugin : plugins.values()) {
            IPalBridge bridge = plugin.getPalBridge();
            // Plugins without a bridge are skipped.
            if (bridge != null) {
                bridge.initBridge(initData);
            }
        }
    }
}
