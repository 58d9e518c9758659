/*
 * Holds the BLE library version string and logs it at debug level.
 */
package com.aliyun.iot.ble;

import com.aliyun.iot.ble.util.Log;

public class Version {
	public static final String VERSION = "1.0.0";

	public void logcat() {
		Log.d("Version", "ble version:" + VERSION);
	}
}
