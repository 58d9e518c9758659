/*
 * A subset of the platform's GATT events as plain interface methods, so several listeners can
 * share one connection through RootGattCallback; status and newState carry the platform's
 * BluetoothGatt and BluetoothProfile constants.
 */
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * The GATT events GattCallbackDispatcher forwards to its registered callbacks.
 */
public interface IBluetoothGattCallback {
	void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);

	void onServicesDiscovered(BluetoothGatt gatt, int status);

	void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

	void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

	void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
}
