// Stand-in for the device center's description of a device being added or found.
package com.aliyun.alink.business.devicecenter.api.add;

public class DeviceInfo {
    public String productKey, deviceName, productId, id, devType, linkType, addDeviceFrom;
    public String regProductKey, regDeviceName, token, mac, productEncryptKey, securityRandom;
    public AwssVersion awssVer;
    public RegionInfo regionInfo;

    /** Product key and device name are set. */
    public boolean isValid() {
        return productKey != null && !productKey.isEmpty() && deviceName != null && !deviceName.isEmpty();
    }

    /** The device as it described itself on the phone's hotspot. */
    public static DeviceInfo convertLocalDevice(com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice d) {
        DeviceInfo i = new DeviceInfo();
        i.productKey = d.productKey;
        i.deviceName = d.deviceName;
        i.token = d.token;
        i.awssVer = d.awssVer;
        return i;
    }

    @Override
    public String toString() {
        return "DeviceInfo{pk=" + productKey + ", dn=" + deviceName + ", linkType=" + linkType + ", token=" + token + "}";
    }
}
