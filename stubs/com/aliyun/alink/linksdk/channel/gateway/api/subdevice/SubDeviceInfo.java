// Stands in for the Link SDK gateway channel's sub-device identity.
package com.aliyun.alink.linksdk.channel.gateway.api.subdevice;

public class SubDeviceInfo {
    public String productKey;
    public String deviceName;
}
