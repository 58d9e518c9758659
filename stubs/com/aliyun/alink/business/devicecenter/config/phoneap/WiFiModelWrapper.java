// Stand-in for the device center's wifilist answer body: the networks a device sees (fastjson bean).
package com.aliyun.alink.business.devicecenter.config.phoneap;

import com.aliyun.alink.business.devicecenter.api.hotspot.WiFiModel;

import java.util.List;

public class WiFiModelWrapper {
    public List<WiFiModel> wifiList;
}
