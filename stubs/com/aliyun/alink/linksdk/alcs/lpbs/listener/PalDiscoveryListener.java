// Stands in for the local-bus (ALCS LPBS) SDK: discovered devices.
package com.aliyun.alink.linksdk.alcs.lpbs.listener;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDiscoveryDeviceInfo;

public interface PalDiscoveryListener {
    void onDiscoveryDevice(PalDiscoveryDeviceInfo info);
}
