/*
 * Starts and stops discovery of devices online on the local network through LocalDeviceMgr, asking
 * only for the LOCAL_ONLINE_DEVICE type. start stores the listener and hands it to the manager,
 * while stopAll clears it and stops the manager's discovery. The forProvision flag is only logged.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;

import java.util.EnumSet;

/**
 * Finds the devices online on the LAN the phone is on.
 */
public class LanDeviceDiscovery implements DeviceDiscovery {
    private static final String TAG = "LanDeviceDiscovery";
    private final boolean forProvision;
    private IDeviceDiscoveryListener listener = null;

    /**
     * forProvision: started by a provisioning run to see the new device come up.
     */
    public LanDeviceDiscovery(boolean forProvision) {
        this.forProvision = forProvision;
    }

    @Override
    public void setDiscoveryListener(IDeviceDiscoveryListener discoveryListener) {
        listener = discoveryListener;
    }

    @Override
    public void start(IDeviceDiscoveryListener discoveryListener) {
        AlinkLog.d(TAG, "start forProvision=" + forProvision);
        setDiscoveryListener(discoveryListener);
        LocalDeviceMgr.getInstance().startDiscovery(AppContextManager.getInstance().getAppContext(),
                EnumSet.of(DiscoveryType.LOCAL_ONLINE_DEVICE), null, listener);
    }

    @Override
    public void stopAll() {
        // The listener is cleared before the manager is stopped, and it is not given to the
        // manager again until start runs.
        listener = null;
        LocalDeviceMgr.getInstance().stopDiscovery();
    }
}
