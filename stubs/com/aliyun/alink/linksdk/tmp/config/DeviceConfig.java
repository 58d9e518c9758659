// Stand-in for the thing SDK's device config.
package com.aliyun.alink.linksdk.tmp.config;

import com.aliyun.alink.linksdk.tmp.api.DeviceBasicData;

public class DeviceConfig {
    private DeviceBasicData basicData;

    public DeviceBasicData getBasicData() { return basicData; }

    public void setBasicData(DeviceBasicData basicData) { this.basicData = basicData; }
}
