package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;

/**
 * A running discovery of devices.
 */
public interface DeviceDiscovery {
    void setDiscoveryListener(IDeviceDiscoveryListener discoveryListener);

    void stopAll();

    /**
     * Starts finding devices; each find goes to the listener. Here only the listener is set
     * (LanDeviceDiscovery starts its search).
     */
    default void start(IDeviceDiscoveryListener listener) {
        setDiscoveryListener(listener);
    }

    default void stop() {
        stopAll();
    }
}
