// Stands in for the local-bus (ALCS LPBS) SDK: a discovered device and the plugin that found it.
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalDiscoveryDeviceInfo {
    public String pluginId;
    public PalDeviceInfo deviceInfo;
    public String modelType;
}
