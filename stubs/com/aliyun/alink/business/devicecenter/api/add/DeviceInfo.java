// Stand-in for the device center's description of a device being added or found.
package com.aliyun.alink.business.devicecenter.api.add;

public class DeviceInfo {
    public String productKey, deviceName, productId, id, devType, linkType, addDeviceFrom;
    public String regProductKey, regDeviceName, token, mac, productEncryptKey, securityRandom;
    public AwssVersion awssVer;
    public RegionInfo regionInfo;

    @Override
    public String toString() {
        return "DeviceInfo{pk=" + productKey + ", dn=" + deviceName + ", linkType=" + linkType + ", token=" + token + "}";
    }
}
