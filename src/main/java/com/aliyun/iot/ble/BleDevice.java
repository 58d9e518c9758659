/*
 * Wraps one BluetoothDevice's GATT link. open connects through the shared RootGattCallback, into
 * which the constructor has already put a listener. On connect, that listener starts discovery; on
 * disconnect, it removes the device from its manager, closes the GATT and reports. Reports go to
 * the state callback stored by open: they are posted on the handler when one is given, else run on
 * the calling thread. close clears that callback first, so the later disconnect event from the
 * stack is only logged. It then tells the callback passed to close directly.
 */
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.aliyun.iot.ble.util.Log;

/**
 * One GATT connection opened by BleDeviceManager: connects, discovers services, then reports
 * STATE_CONNECTED (action) to the state callback; a drop reports STATE_DISCONNECTED and closes.
 */
public class BleDevice {
	private static final String TAG = "BleDevice";
	private final BluetoothDevice mDevice;
	private final Handler mHandler;
	private final BleDeviceManager mManager;
	private final RootGattCallback mRootCallback = new RootGattCallback();
	private BluetoothGatt mGatt;
	private IBleDeviceManager.DeviceStateCallback mStateCallback;

	public BleDevice(BluetoothDevice device, Handler handler, BleDeviceManager manager) {
		mDevice = device;
		mHandler = handler;
		mManager = manager;
		mRootCallback.addCallback(new NoopBluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					GattHelper.discoverServices(gatt);
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					mManager.remove(BleDevice.this);
					GattHelper.close(gatt);
					report(status, newState);
				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				// Reported as connected whatever the status, so a failed discovery arrives as
				// STATE_CONNECTED with a non-success status.
				report(status, BluetoothProfile.STATE_CONNECTED);
			}
		});
	}

	void open(IBleDeviceManager.DeviceStateCallback callback, Context context) {
		mStateCallback = callback;
		// autoConnect is false: a direct connection attempt.
		mGatt = mDevice.connectGatt(context, false, mRootCallback);
		new GattHelper().incGattCount(mGatt);
	}

	void close(IBleDeviceManager.DeviceStateCallback callback) {
		mStateCallback = null;
		GattHelper.disconnect(mGatt);
		GattHelper.close(mGatt);
		if (callback != null) {
			callback.onDeviceStateChanged(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED, this);
		}
	}

	private void report(final int status, final int action) {
		// Copied once, so a close() that clears mStateCallback after this point cannot null it
		// inside the posted runnable.
		final IBleDeviceManager.DeviceStateCallback cb = mStateCallback;
		Log.d(TAG, "state status:" + status + " action:" + action + " mac:" + getAddress());
		if (cb == null) return;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				cb.onDeviceStateChanged(status, action, BleDevice.this);
			}
		};
		if (mHandler != null) mHandler.post(r); else r.run();
	}

	public String getAddress() {
		return mDevice.getAddress();
	}

	public BluetoothDevice getDevice() {
		return mDevice;
	}

	public BluetoothGatt getGatt() {
		return mGatt;
	}

	public RootGattCallback getRootCallback() {
		return mRootCallback;
	}
}
