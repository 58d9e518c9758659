package com.aliyun.alink.linksdk.alcs.lpbs.api;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalInitData;

/**
 * Configuration of the local bus: the data each plugin's bridge is initialised with.
 */
public class PluginMgrConfig {
    public PalInitData initData = null;
}
