// Stand-in for the device center's discovery kinds (numbers as the pages send them).
package com.aliyun.alink.business.devicecenter.api.discovery;

public enum DiscoveryType {
    LOCAL_ONLINE_DEVICE(1), CLOUD_ENROLLEE_DEVICE(2), SOFT_AP_DEVICE(3);

    private final int type;

    DiscoveryType(int type) { this.type = type; }

    public int getType() { return type; }
}
