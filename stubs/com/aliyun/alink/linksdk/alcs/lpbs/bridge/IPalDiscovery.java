// Stands in for the local-bus (ALCS LPBS) SDK: a local-bus plugin's device discovery.
package com.aliyun.alink.linksdk.alcs.lpbs.bridge;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDiscoveryConfig;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalDiscoveryListener;

public interface IPalDiscovery {
    boolean startDiscovery(int timeout, PalDiscoveryListener listener);
    boolean startDiscovery(int timeout, PalDiscoveryConfig config, PalDiscoveryListener listener);
    boolean stopDiscovery();
    boolean startNotifyMonitor(PalDiscoveryListener listener);
    boolean stopNotifyMonitor();
}
