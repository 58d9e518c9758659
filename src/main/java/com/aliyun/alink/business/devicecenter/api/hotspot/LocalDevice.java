package com.aliyun.alink.business.devicecenter.api.hotspot;

import com.aliyun.alink.business.devicecenter.api.add.AwssVersion;

/**
 * A device waiting on the phone's hotspot, as it describes itself (awss.device.info): product key,
 * device name, its address there, the cipher type and random for the Wi-Fi password. Two
 * descriptions are the same device when product key and device name are equal.
 */
public class LocalDevice {
    public String productKey = null;
    public String deviceName = null;
    public String ip = null;
    public String cipherType = null;
    public String random = null;
    public String type = null;
    public String token = null;
    public AwssVersion awssVer = null;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalDevice)) {
            return false;
        }
        LocalDevice d = (LocalDevice) o;
        return productKey != null && productKey.equals(d.productKey)
                && (deviceName == null ? d.deviceName == null : deviceName.equals(d.deviceName));
    }

    @Override
    public int hashCode() {
        return (productKey + "&&" + deviceName).hashCode();
    }

    @Override
    public String toString() {
        return "{\"productKey\":\"" + productKey + "\",\"deviceName\":\"" + deviceName + "\",\"ip\":\"" + ip
                + "\",\"cipherType\":\"" + cipherType + "\",\"type\":\"" + type + "\",\"awssVer\":" + awssVer + "}";
    }
}
