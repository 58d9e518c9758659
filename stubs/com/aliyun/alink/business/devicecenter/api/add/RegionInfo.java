// Stand-in for the device center's region of a device (which cloud region it should connect to).
package com.aliyun.alink.business.devicecenter.api.add;

public class RegionInfo {
    public String shortRegionId;
    public String mqttUrl;
}
