// Stands in for the local-bus (ALCS LPBS) SDK: a local-bus protocol plugin.
package com.aliyun.alink.linksdk.alcs.lpbs.plugin;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalBridge;

public interface IPlugin {
    String getPluginId();
    boolean startPlugin(String id, PluginConfig config);
    boolean stopPlugin(String id);
    IPalBridge getPalBridge();
}
