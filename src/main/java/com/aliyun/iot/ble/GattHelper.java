/*
 * Static wrappers around BluetoothGatt calls that accept a null gatt, returning false or null
 * without calling it. The boolean calls log failures at warning level every time and log successes
 * only when the GATT debug flag is on. A static list of gatt string forms tracks how many
 * instances are held: incGattCount adds an entry and close removes one. Both print the count and
 * list every entry once more than GATT_WARN_COUNT are recorded. The list only shrinks through
 * close, so each counted gatt needs a matching close call.
 */
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.aliyun.iot.ble.util.BtUuid;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.ble.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 封装了BluetoothGatt的函数调用
 * 
 * 注：同时持有的Gatt instance数量会被统计，超过告警数量时打印警告，用完记得close
 */
public class GattHelper {

	private static final String TAG = "GattHelper";
	private static final boolean DO_GATT_OPERATION_IN_UI_THREAD = false;

	public static void disconnect(final BluetoothGatt gatt) {
		if (Config.DEBUG_GATT) {
			Log.d(TAG, "try disconnect gatt:" + gatt);
		}
		doDisconnect(gatt);
	}

	/**
	 * Disconnecting leaves the entry in mGatts; only doClose removes it, so a disconnected but
	 * unclosed gatt still counts toward the warning.
	 */
	private static void doDisconnect(BluetoothGatt gatt) {
		if (gatt != null) {
			gatt.disconnect();
		}
		if (Config.DEBUG_GATT) {
			Log.d(TAG, "disconnect gatt: " + gatt + "  gatt: " + gatt);
		}
	}

	// @see #disconnect(BluetoothGatt)
	public static void close(final BluetoothGatt gatt) {
		if (Config.DEBUG_GATT) {
			Log.d(TAG, "try close gatt:" + gatt);
		}
		doClose(gatt);
	}

	private static void doClose(BluetoothGatt gatt) {
		if (gatt != null) {
			gatt.close();
		}
		// Removal runs even for a null gatt, matching a "null" entry from incGattCount(null);
		// remove drops only the first equal string, so a gatt counted twice needs two closes.
		mGatts.remove(featureValue(gatt));
		// Prints the new total and warns again if the list still exceeds the limit.
		warnIfExceed();
		if (Config.DEBUG_GATT) {
			Log.d(TAG, "close gatt: " + gatt + "  gatt: " + gatt);
		}
	}

	public static boolean discoverServices(BluetoothGatt gatt) {
		boolean result = false; // default is false
		if (Config.DEBUG_GATT) {
			Log.d(TAG, "try discoverServices gatt:" + gatt);
		}
		result = doDiscoverServices(gatt);
		return result;
	}

	private static boolean doDiscoverServices(BluetoothGatt gatt) {
		boolean ok = false;
		if (gatt != null) {
			// True only means discovery was started; the discovered services arrive later through
			// the gatt callback.
			ok = gatt.discoverServices();
		}

		// Logs on failure always and on success only in debug mode; the boolean wrappers below
		// follow the same pattern.
		if (!ok || Config.DEBUG_GATT) {
			String info = "[" + ok + "]discoverServices ";
			if (ok)
				Log.d(TAG, info);
			else
				Log.w(TAG, info);
		}

		return ok;
	}

	public static boolean writeDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
		boolean result = false; // default is false
		if (gatt != null) {
			// The descriptor's value must already be set before this call; here it is read back
			// only for the log line.
			result = gatt.writeDescriptor(descriptor);
		}
		if (!result || Config.DEBUG_GATT) {
			String info = "[" + result + "]writeDescriptor" //
					+ " uuid:" + BtUuid.toShortUuid(descriptor.getUuid()) //
					+ " data: " + Util.toHexString(descriptor.getValue(), 4);
			if (result)
				Log.d(TAG, info);
			else
				Log.w(TAG, info);
		}
		return result;
	}

	public static boolean setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {
		boolean result = false; // default is false
		if (gatt != null) {
			// This only toggles local delivery of notifications; enabling them on the peer usually
			// also needs a writeDescriptor on the client configuration descriptor.
			result = gatt.setCharacteristicNotification(characteristic, enable);
		}
		if (!result || Config.DEBUG_GATT) {
			String info = "[" + result + "]setCharacteristicNotification" //
					+ " uuid:" + BtUuid.toShortUuid(characteristic.getUuid())//
					+ " enable:" + enable;
			if (result)
				Log.d(TAG, info);
			else
				Log.w(TAG, info);
		}
		return result;
	}

	public static BluetoothGattService getService(BluetoothGatt gatt, UUID uuid) {
		BluetoothGattService service = null;
		if (gatt != null) {
			service = gatt.getService(uuid);
		}
		if (Config.DEBUG_GATT) {
			Log.d(TAG, "getService." //
					+ " uuid:" + BtUuid.toShortUuid(uuid)//
					+ " service:" + service);
		}
		return service;
	}

	public static List<BluetoothGattService> getServices(BluetoothGatt gatt) {
		List<BluetoothGattService> services = null;
		if (gatt != null) {
			// Stays null rather than an empty list when gatt is null, so callers must check for
			// null.
			services = gatt.getServices();
		}
		if (Config.DEBUG_GATT) {
			Log.d(TAG, "getServices." //
					+ " services:" + services);
		}
		return services;
	}

	// @see #writeDescriptor
	public static boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		boolean result = false;
		if (gatt != null) {
			// The characteristic's value must be set before the call, since the stack sends the
			// value stored on it.
			result = gatt.writeCharacteristic(characteristic);
		}
		if (!result || Config.DEBUG_GATT) {
			String info = "[" + result + "]writeCharacteristic." //
					+ " uuid:" + BtUuid.toShortUuid(characteristic.getUuid()) //
					+ " data:" + Util.toHexString(characteristic.getValue(), 4);
			if (result)
				Log.d(TAG, info);
			else
				Log.w(TAG, info);
		}
		// Separately logs the whole value in hex under the GattCallbackDispatcher tag with a
		// "C--->-P:" prefix, so outgoing data appears among that tag's log lines.
		if (Config.DEBUG_SENT_RCVD) {
			String data = Util.toHexString(characteristic.getValue());
			String leftArrow = "C--->-";
			String info = leftArrow + "P:" + data //
					+ " uuid:" + BtUuid.toShortUuid(characteristic.getUuid());
			Log.d("GattCallbackDispatcher", info);
		}
		return result;
	}

	public static boolean readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		boolean result = false;
		if (gatt != null) {
			result = gatt.readCharacteristic(characteristic);
		}
		if (!result || Config.DEBUG_GATT) {
			String info = "[" + result + "]readCharacteristic." //
					+ " uuid:" + BtUuid.toShortUuid(characteristic.getUuid());
			if (result)
				Log.d(TAG, info);
			else
				Log.w(TAG, info);
		}
		return result;
	}

	/**
	 * 请求更新连接优先级
	 * 
	 * @param gatt @see{@link BluetoothGatt}
	 * @param connectionPriority
	 *        @see{BluetoothGatt#CONNECTION_PRIORITY_BALANCED},
	 *        @see{BluetoothGatt#CONNECTION_PRIORITY_HIGH},
	 *        @see{BluetoothGatt#CONNECTION_PRIORITY_LOW_POWER},
	 * @return true, if the request is send to the Bluetooth Stack Success
	 */
	public static boolean requestConnectionPriority(BluetoothGatt gatt, int connectionPriority) {
		boolean result = false;
		if (gatt != null) {
			result = gatt.requestConnectionPriority(connectionPriority);
		}
		if (!result || Config.DEBUG_GATT) {
			String info = "[" + result + "]requestConnectionPriority." //
					+ " connectionPriority:" + Util.toConnectionPriority(connectionPriority);
			if (result)
				Log.d(TAG, info);
			else
				Log.w(TAG, info);
		}
		return result;
	}

	// 协助监控gatt数量
	private static List<String> mGatts = new ArrayList<String>();
	/**
	 * With a limit of 1, a second gatt counted while the first is still open already triggers the
	 * warning.
	 */
	private static int GATT_WARN_COUNT = 1;

	/**
	 * Must be paired with close on the same gatt instance, because removal matches the same string
	 * form.
	 */
	public void incGattCount(BluetoothGatt gatt) {
		mGatts.add(featureValue(gatt));
		warnIfExceed();
	}

	private static String featureValue(BluetoothGatt gatt) {
		// The gatt's string form is the key, so add and remove match for the same instance; null
		// maps to the literal "null".
		return gatt == null ? "null" : gatt.toString();
	}

	private static void warnIfExceed() {
		// Any exception while building or printing the report is caught, so it does not reach the
		// callers of incGattCount or close.
		try {
			int sizeVal = mGatts.size();
			Log.d(TAG, "total gatt count:" + sizeVal);
			if (sizeVal > GATT_WARN_COUNT) {
				String info = "may be too many gatt instances[" + sizeVal + "]. remember to close it.";
				// For example, with entries [A, B] the size 2 exceeds 1, so the warning lists "[0]
				// A" and "[1] B".
				for (int i = 0; i < sizeVal; i++) {
					String s = mGatts.get(i);
					info += "\n" + "[" + i + "] " + s;
				}
				Log.w(TAG, info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
