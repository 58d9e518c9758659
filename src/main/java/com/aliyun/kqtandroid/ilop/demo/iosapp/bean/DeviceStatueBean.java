/*
 * Holds one device status push: the device it concerns, the message's id, method and version, and
 * a numeric status value with its time.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

/**
 * A /thing/status push: value is the device status (1 在线, 3 离线, 0 未激活, 8 禁用).
 */
public class DeviceStatueBean {
    private String id;
    /**
     * iotId, not id, is the field compared against the current device when this push is handled.
     */
    private String iotId;
    private String productKey;
    private String deviceName;
    private String method;
    private String version;
    /**
     * Kept as a long. DeviceDetailsAFragment narrows it to int when copying it into the device's
     * status, and only does so when iotId matches its own device.
     */
    private long value;
    private long time;

    public DeviceStatueBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
