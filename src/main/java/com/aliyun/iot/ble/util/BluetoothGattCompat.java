package com.aliyun.iot.ble.util;

import android.bluetooth.BluetoothGatt;

/**
 * Calls BluetoothGatt's hidden refresh(), which drops the cached services.
 */
public class BluetoothGattCompat {
	public static boolean refresh(BluetoothGatt gatt) {
		try {
			return (Boolean) BluetoothGatt.class.getMethod("refresh").invoke(gatt);
		} catch (Exception e) {
			Log.w("BluetoothGattCompat", "refresh fail:" + e);
			return false;
		}
	}
}
