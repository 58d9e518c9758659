/*
 * Subclass of GattCallbackDispatcher that adds nothing, so it behaves exactly like it.
 */
package com.aliyun.iot.ble;

public class RootGattCallback extends GattCallbackDispatcher {
}
