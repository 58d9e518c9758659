// Stands in for the Breeze SDK's scanned-device holder: the Bluetooth device and its advertisement.
package com.aliyun.iot.breeze;

import android.bluetooth.BluetoothDevice;

public class BreezeDeviceDescriptor {
    private final BluetoothDevice device;
    private final BreezeScanRecord record;

    public BreezeDeviceDescriptor(BluetoothDevice device, BreezeScanRecord record) {
        this.device = device;
        this.record = record;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public BreezeScanRecord getBreezeScanRecord() {
        return record;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
