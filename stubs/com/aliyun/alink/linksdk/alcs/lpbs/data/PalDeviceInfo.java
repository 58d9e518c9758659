// Stands in for the local-bus (ALCS LPBS) SDK: a local device: product model and device id (the MAC for BLE).
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalDeviceInfo {
    public String productModel;
    public String deviceId;

    public PalDeviceInfo(String productModel, String deviceId) {
        this.productModel = productModel;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return productModel + "/" + deviceId;
    }
}
