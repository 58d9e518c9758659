// Stand-in for the thing SDK's "device found" result of a LAN discovery.
package com.aliyun.alink.linksdk.tmp.api;

public class DevFoundOutputParams extends OutputParams {
    private final String productKey, deviceName, modelType;

    public DevFoundOutputParams(String productKey, String deviceName, String modelType) {
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.modelType = modelType;
    }

    public String getProductKey() { return productKey; }

    public String getDeviceName() { return deviceName; }

    public String getModelType() { return modelType; }
}
