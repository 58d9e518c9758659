// Stands in for the local-bus (ALCS LPBS) SDK: a plugin's start configuration (the application context).
package com.aliyun.alink.linksdk.alcs.lpbs.plugin;

import android.content.Context;

public class PluginConfig {
    public Context context;
}
