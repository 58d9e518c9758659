package com.aliyun.iot.ble;

/**
 * Debug switches of the BLE layer; all off.
 */
public class Config {
	public static boolean DEBUG = false;
	public static boolean DEBUG_GATT = false;
	public static boolean DEBUG_DISPATCH = false;
	public static boolean DEBUG_DISPATCH_MEASURE = false;
	public static boolean DEBUG_SENT_RCVD = false;
}
