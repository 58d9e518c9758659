/*
 * Contract for opening a BluetoothDevice and closing it by address, with state changes reported
 * through DeviceStateCallback.
 */
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothDevice;

public interface IBleDeviceManager {

	/**
	 * 蓝牙设备状态变化回调
	 */
	interface DeviceStateCallback {
		void onDeviceStateChanged(int statusCode, int action, BleDevice device);
	}

	void open(BluetoothDevice device, DeviceStateCallback stateCallback);

	void close(String address, DeviceStateCallback callback);

}
