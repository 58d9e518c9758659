/*
 * Contract for a GATT channel: switching indications and notifications and writing characteristics
 * each take an OperationCallback, which reports success or an error code with text. Extra
 * IBluetoothGattCallback listeners can be attached or detached.
 */
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A GATT channel: queued descriptor and characteristic writes, each reporting once to its callback.
 */
public interface IChannel {

	interface OperationCallback {
		void onOpSuccess();

		void onOpError(int code, String error);
	}

	boolean enableIndication(boolean enable, BluetoothGattCharacteristic characteristic, OperationCallback callback);

	boolean enableNotification(boolean enable, BluetoothGattCharacteristic characteristic, OperationCallback callback);

	boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data, OperationCallback callback);

	boolean addGattCallback(IBluetoothGattCallback callback);

	boolean removeGattCallback(IBluetoothGattCallback callback);

	long getTimeout();

	void close();
}
