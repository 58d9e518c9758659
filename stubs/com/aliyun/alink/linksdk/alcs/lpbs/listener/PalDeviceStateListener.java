// Stands in for the local-bus (ALCS LPBS) SDK: device state changes (1 connected, 0 disconnected).
package com.aliyun.alink.linksdk.alcs.lpbs.listener;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;

public interface PalDeviceStateListener {
    void onDeviceStateChange(PalDeviceInfo info, int state);
}
