package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;

/**
 * A running discovery of devices.
 */
public interface DeviceDiscovery {
    void setDiscoveryListener(IDeviceDiscoveryListener discoveryListener);

    void stopAll();
}
