// Stand-in for the device center's router provisioning event (what the router reports about an enrollee).
package com.aliyun.alink.business.devicecenter.config.model;

public class RouterAwssEventWrapper {
    public String eventType;
}
