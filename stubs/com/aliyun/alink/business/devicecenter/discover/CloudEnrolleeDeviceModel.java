// Stand-in for the device center's record of a device waiting near a registered (online) device to be let in.
package com.aliyun.alink.business.devicecenter.discover;

public class CloudEnrolleeDeviceModel {
    public String enrolleeProductKey, enrolleeDeviceName, regProductKey, regDeviceName;

    public CloudEnrolleeDeviceModel(String enrolleeProductKey, String enrolleeDeviceName, String regProductKey, String regDeviceName) {
        this.enrolleeProductKey = enrolleeProductKey;
        this.enrolleeDeviceName = enrolleeDeviceName;
        this.regProductKey = regProductKey;
        this.regDeviceName = regDeviceName;
    }

    @Override
    public String toString() {
        return enrolleeProductKey + "/" + enrolleeDeviceName + "<-" + regProductKey + "/" + regDeviceName;
    }
}
