// Stands in for the local-bus (ALCS LPBS) SDK: a connection result (0 = connected, with device info).
package com.aliyun.alink.linksdk.alcs.lpbs.listener;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;

import java.util.Map;

public interface PalConnectListener {
    void onLoad(int code, Map<String, Object> deviceInfo, PalDeviceInfo info);
}
