/*
 * Wraps a discovery listener so that the discovery can call it without null checks or try blocks
 * of its own.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;

import java.util.List;

/**
 * Hands a discovery's finds to a listener; a failing listener does not stop the discovery.
 */
public class DiscoveryListenerAdapter implements IDeviceDiscoveryListener {
    private static final String TAG = "DiscoveryListenerAdapter";
    /**
     * May be null, in which case finds are dropped.
     */
    private final IDeviceDiscoveryListener listener;

    public DiscoveryListenerAdapter(IDeviceDiscoveryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDeviceFound(DiscoveryType type, List<DeviceInfo> deviceInfoList) {
        // Only Exception is caught, so an Error from the listener still propagates; a caught
        // exception is logged as a warning and that batch of finds is lost.
        try {
            if (listener != null) {
                listener.onDeviceFound(type, deviceInfoList);
            }
        } catch (Exception e) {
            AlinkLog.w(TAG, "onDeviceFound e=" + e);
        }
    }
}
