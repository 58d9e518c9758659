/*
 * Runs a timed Bluetooth LE scan through Breeze and reports each Breeze device once per discovery
 * run to the LPBS discovery listener. startDiscovery resets the seen-MAC list, starts the scan
 * with this object as the scan callback, and posts itself on the UI handler, so run stops the scan
 * after the timeout. Scan results are ignored once stopDiscovery clears the listener. Notify
 * monitoring is accepted but does nothing.
 */
package com.aliyun.iot.breeze.lpbs;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalDiscovery;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDiscoveryConfig;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDiscoveryDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalDiscoveryListener;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.IBreeze;

import java.util.ArrayList;
import java.util.List;

public class Discovery implements IPalDiscovery, IBreeze.LeScanCallBack, Runnable {

    private static final boolean DEBUG = true;
    private static final String TAG = Discovery.class.getSimpleName();

    private final IBreeze mBreeze;
    private PalDiscoveryListener mListener;
    /**
     * MACs already reported in the current run. The list is cleared at each start, so a device is
     * reported again in a new run.
     */
    private List<String> mScannedDeviceMacs;

    Discovery(final IBreeze breeze) {
        this.mBreeze = breeze;
        this.mScannedDeviceMacs = new ArrayList<String>();
    }

    @Override
    public boolean startDiscovery(int timeout, PalDiscoveryListener palDiscoveryListener) {
        // The config-less form passes a null config, which the full form never reads.
        return startDiscovery(timeout, null, palDiscoveryListener);
    }

    @Override
    public boolean startDiscovery(int timeout, PalDiscoveryConfig palDiscoveryConfig, PalDiscoveryListener palDiscoveryListener) {
        Plugin.logd(TAG, "startDiscovery, timeout:" + timeout);

        this.mScannedDeviceMacs.clear();
        this.mListener = palDiscoveryListener;

        this.mBreeze.startLeScan(this);
        // Removing the pending timeout first means a second start restarts the timer instead of
        // stacking two. The timeout is in milliseconds, as Handler.postDelayed expects.
        Plugin.UI_HANDHER.removeCallbacks(this);
        Plugin.UI_HANDHER.postDelayed(this, timeout);

        return true;
    }

    @Override
    public boolean stopDiscovery() {
        Plugin.logd(TAG, "stopDiscovery");

        this.mListener = null;
        this.mBreeze.stopLeScan(this);

        return true;
    }

    @Override
    public boolean startNotifyMonitor(PalDiscoveryListener palDiscoveryListener) {
        return true;
    }

    @Override
    public boolean stopNotifyMonitor() {
        return true;
    }

    @Override
    public void onLeScan(final BreezeDeviceDescriptor breezeDeviceDescriptor, int rssi, byte[] scanRecord) {

        // devices with sub type 2 are not reported
        if (2 == breezeDeviceDescriptor.getBreezeScanRecord().getSubType()) {
            return;
        }

        final String mac = breezeDeviceDescriptor.getBluetoothDevice().getAddress();
        // Checked before the MAC is recorded, so results that arrive after a stop are neither
        // reported nor remembered.
        if (this.mListener == null
                || this.mScannedDeviceMacs.contains(mac)) {
            return;
        } else {
            this.mScannedDeviceMacs.add(mac);
        }

        PalDiscoveryDeviceInfo palDiscoveryDeviceInfo = new PalDiscoveryDeviceInfo();
        palDiscoveryDeviceInfo.pluginId = Plugin.ID;

        // The numeric model id becomes productModel as a string and the MAC becomes deviceId, the
        // fields that Connector and Probe read back.
        PalDeviceInfo palDeviceInfo = new PalDeviceInfo(breezeDeviceDescriptor.getBreezeScanRecord().getModelId() + "", mac);
        palDiscoveryDeviceInfo.deviceInfo = palDeviceInfo;
        palDiscoveryDeviceInfo.modelType = "2";
        onDiscoveryDevice(palDiscoveryDeviceInfo);

    }

    void onDiscoveryDevice(final PalDiscoveryDeviceInfo palDiscoveryDeviceInfo) {
        Plugin.logd(TAG, "onDiscoveryDevice" +
                " modelId:" + palDiscoveryDeviceInfo.deviceInfo.productModel +
                " mac:" + palDiscoveryDeviceInfo.deviceInfo.deviceId +
                " mListener:" + mListener);
        // Read once into a local, so a stop between the check and the call cannot null it.
        PalDiscoveryListener mListener = this.mListener;
        if (mListener != null) {
            mListener.onDiscoveryDevice(palDiscoveryDeviceInfo);
        }
    }

    @Override
    public void run() {
        // Fires when the timeout posted by startDiscovery elapses and ends the run like an
        // explicit stop.
        Plugin.logw(TAG, "scan timeout");
        stopDiscovery();
    }


}
