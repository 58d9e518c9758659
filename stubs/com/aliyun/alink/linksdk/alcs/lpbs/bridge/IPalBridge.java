// Stands in for the local-bus (ALCS LPBS) SDK: a local-bus plugin's bridge: discovery, connection, auth registry and probe.
package com.aliyun.alink.linksdk.alcs.lpbs.bridge;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalInitData;

public interface IPalBridge {
    void initBridge(PalInitData data);
    void deInitBridge();
    IPalDiscovery getPalDiscovery();
    IPalConnect getPalConnect(PalDeviceInfo info);
    IPalAuthRegister getPalAuthRegister();
    IPalProbe getPalProbe();
}
