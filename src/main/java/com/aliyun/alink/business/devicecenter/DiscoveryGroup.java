/*
 * Presents a list of DeviceDiscovery objects as one DeviceDiscovery: the listener is forwarded to
 * each non-null member, and stopAll stops and removes each one.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;

public class DiscoveryGroup extends ObjectList<DeviceDiscovery> implements DeviceDiscovery {

    @Override
    public void setDiscoveryListener(IDeviceDiscoveryListener discoveryListener) {
        for (int i = 0; i < size(); i++) {
            DeviceDiscovery deviceDiscovery = get(i);
            if (deviceDiscovery != null) {
                deviceDiscovery.setDiscoveryListener(discoveryListener);
            }
        }
    }

    /**
     * 停止并移除所有的发现
     */
    @Override
    public void stopAll() {
        // Walking from the end keeps removals from shifting entries not yet visited; clear then
        // also drops null entries the loop skipped.
        for (int i = size() - 1; i > -1; i--) {
            DeviceDiscovery deviceDiscovery = get(i);
            if (deviceDiscovery != null) {
                deviceDiscovery.stopAll();
                remove(deviceDiscovery);
            }
        }
        clear();
    }
}
