// Stand-in for the thing SDK's basic device data (only the iotId is used).
package com.aliyun.alink.linksdk.tmp.api;

public class DeviceBasicData {
    private String iotId;

    public String getIotId() { return iotId; }

    public void setIotId(String iotId) { this.iotId = iotId; }
}
