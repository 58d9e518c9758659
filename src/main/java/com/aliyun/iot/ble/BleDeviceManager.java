/*
 * Tracks open BLE device connections: open wraps each BluetoothDevice in a BleDevice, records it
 * in a list and starts it, and close finds the first entry whose address matches
 * case-insensitively, drops it from the list and closes it. Both methods, and remove, run under
 * one private lock object, so the list is never changed by two of them at once. Each BleDevice is
 * built with a reference to this manager, and remove is package-private for dropping an entry
 * under the same lock. The static helpers log which GATT devices the system reports in each
 * connection state.
 */
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.aliyun.iot.ble.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceManager implements IBleDeviceManager {
    private static final String TAG = "BleDeviceManager";
    private static final boolean DEBUG_LOCAL = false;
    private final Context mContext;
    private final Handler mHandler;

    /**
     * Guards mDevices; open, close and remove all synchronize on it, so remove waits while an open
     * or close is in progress.
     */
    private Object mLock;
    private List<BleDevice> mDevices;

    public BleDeviceManager(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mDevices = new ArrayList<>();
        mLock = new Object();
    }

    @Override
    public void open(BluetoothDevice device, DeviceStateCallback callback) {
        synchronized (mLock) {
            new Version().logcat();
            Log.d(TAG, "open  mac:" + device.getAddress() + " callback:" + callback + " device:"+device);
            BleDevice d = new BleDevice(device, mHandler, this);
            // There is no check for an existing entry, so opening the same device twice stores two
            // BleDevice objects, and each close call removes only the first match.
            mDevices.add(d);

            d.open(callback, mContext);
        }
    }

    @Override
    public void close(String address, DeviceStateCallback callback) {
        synchronized (mLock) {
            new Version().logcat();
            Log.d(TAG, "close mac:" + address + " callback:" + callback);
            BleDevice d = null;
            boolean hit = false;
            for (BleDevice device : mDevices) {
                if (address.equalsIgnoreCase(device.getAddress())) {
                    d = device;
                    hit = true;
                    break;
                }
            }

            if (!hit) {
                Log.w(TAG, "no device found to close, mac:" + address);
                if (null != callback) {
                    // With no match the callback is still invoked, with zeros and a null third
                    // argument, so the caller always gets a reply.
                    callback.onDeviceStateChanged(0, 0, null);
                }
            } else {
                mDevices.remove(d); // remove first, then close
                d.close(callback);
            }

            // Counts every remaining entry, including other devices still open, so the warning
            // fires whenever anything is left after this close.
            if (mDevices.size() > 0) {
                Log.w(TAG, "some devices may be not closed. size:" + mDevices.size());
            }
        }
    }

    void remove(BleDevice d) {
        synchronized (mLock) {
            mDevices.remove(d);
        }
    }

    public static void dumpBluetoothState(Context context) {
        BluetoothManager m = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        List<BluetoothDevice> devices;
        devices = m.getDevicesMatchingConnectionStates(BluetoothProfile.GATT, new int[]{BluetoothGatt.STATE_CONNECTED});
        dump("gatt device in connected state    :", devices);

        devices = m.getDevicesMatchingConnectionStates(BluetoothProfile.GATT, new int[]{BluetoothGatt.STATE_CONNECTING});
        dump("gatt device in connecting state   :", devices);

        devices = m.getDevicesMatchingConnectionStates(BluetoothProfile.GATT, new int[]{BluetoothGatt.STATE_DISCONNECTED});
        dump("gatt device in disconnected state :", devices);

        devices = m.getDevicesMatchingConnectionStates(BluetoothProfile.GATT, new int[]{BluetoothGatt.STATE_DISCONNECTING});
        dump("gatt device in disconnecting state:", devices);
    }

    /**
     * Appends to the caller's tag: a null or empty list logs "<tag>empty" at debug level;
     * otherwise one indented "mac:" line per device is logged together at warning level.
     */
    public static void dump(String tag, List<BluetoothDevice> devices) {
        if (devices == null || devices.size() == 0) {
            tag += "empty";
            Log.d(TAG, tag);
            return;
        }
        for (BluetoothDevice d : devices) {
            tag += ("\n    mac:" + d.getAddress());
        }
        Log.w(TAG, tag);
    }
}
