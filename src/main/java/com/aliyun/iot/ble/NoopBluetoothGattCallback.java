/*
 * An empty implementation of every IBluetoothGattCallback method. A listener such as the anonymous
 * one in BleDevice overrides only connection state and service discovery, while writes and
 * notifications fall through to these no-ops.
 */
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Ignores every event; subclasses override the ones they need.
 */
public class NoopBluetoothGattCallback implements IBluetoothGattCallback {
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
	}
}
