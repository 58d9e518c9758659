/*
 * Receives Android GATT callbacks, logs them according to Config debug flags and the failure
 * status, and fans selected events out to a list of IBluetoothGattCallback listeners. Connection
 * state changes, characteristic changes and writes, descriptor writes and service discovery are
 * forwarded; characteristic and descriptor reads, MTU, RSSI and reliable-write results are only
 * logged. Listener registration and the per-event snapshot taken by copyOfCallbacks share the
 * dispatcher's own monitor, and listeners then run outside that lock on the copy. When dispatch
 * timing is enabled, setCurrentTime and warnIfTakeTooLong bracket each forwarded event and share
 * one timestamp field.
 */
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.aliyun.iot.ble.util.BtUuid;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.ble.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * receive bluetooth callback and dispatched to all registered callback.
 */
public class GattCallbackDispatcher extends BluetoothGattCallback {
    public static final String TAG = "GattCallbackDispatcher";
    public static final boolean DEBUG_THREAD = false;
    public static final boolean DEBUG_MULTI_INSTANCE = false;
    private static final boolean DEBUG_LOCAL = false;
    /**
     * Milliseconds a single fan-out may take before warnIfTakeTooLong logs a warning; the check
     * uses ">", so exactly 50 ms passes.
     */
    private static final int DISPATCH_THRESHOLD = 50;

    /**
     * Listener list, created lazily by the first addCallback and null until then; every mutation
     * and the dispatch snapshot lock on this dispatcher.
     */
    private List<IBluetoothGattCallback> mCallbacks;
    /**
     * When true, the read, write, change and discovery callbacks also log a full Util.dump of the
     * characteristic, descriptor or whole GATT object.
     */
    private boolean mDumpVerbosely;

    /**
     * Holds the start timestamp between setCurrentTime and warnIfTakeTooLong, which then
     * overwrites it with the elapsed time; one field is shared by all events.
     */
    private long mTime; // for dispatch performance monitor


    /**
     * invoke by lib
     */
    public void onConnectionStateChangeFromLib(BluetoothGatt gatt, int status, int newState) {
        Log.d(TAG, "onConnectionStateChangeFromLib."
                + " status:" + Util.toGattConnectStatusString(status)
                + " newState:" + Util.toBtProfileStateString(newState)
                + " gatt:" + gatt
        );
        onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Successful events are logged only when DEBUG_GATT is on; failures always are, at error
        // level here and for service discovery but at warning level in the read, write and other
        // operation callbacks.
        if (Config.DEBUG_GATT || status != BluetoothGatt.GATT_SUCCESS) {
            String msg = "onConnectionStateChange"
                    + "\nstatus:" + Util.toGattConnectStatusString(status)
                    + " newState:" + Util.toBtProfileStateString(newState)
                    + " gatt:" + gatt;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, msg);
            } else {
                Log.e(TAG, msg);
            }
        }

        setCurrentTime("onConnectionStateChange");
        // Dispatch iterates a snapshot rather than mCallbacks, so a listener may add or remove
        // listeners inside its callback without a ConcurrentModificationException, and listeners
        // run without holding the dispatcher lock; a listener removed mid-loop still gets this
        // event.
        List<IBluetoothGattCallback> cbs = copyOfCallbacks();
        int SIZE = cbs.size();
        if (Config.DEBUG_DISPATCH && SIZE == 0) {
            Log.w(TAG, "no available callback to dispatch in onConnectionStateChange.");
        }

        // Listeners are called in registration order; an exception from one propagates out, and
        // the remaining listeners and the timing check are skipped.
        for (int i = 0; i < SIZE; i++) {
            IBluetoothGattCallback cb = cbs.get(i);
            if (Config.DEBUG_DISPATCH) {
                Log.d(TAG, "  [" + (i + 1) + "/" + SIZE + "]dispatch onConnectionStateChange to " + cb);
            }
            cb.onConnectionStateChange(gatt, status, newState);
        }
        warnIfTakeTooLong("onConnectionStateChange");
    }

    /**
     * Read results are only logged and dumped, never forwarded to listeners.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        if (Config.DEBUG_GATT || status != BluetoothGatt.GATT_SUCCESS) {
            String msg = "onCharacteristicRead"
                    + "\nstatus:" + Util.toGattOperateStatusString(status)
                    + " value:" + Util.toHexString(characteristic.getValue(), 4)
                    + " gatt:" + gatt;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, msg);
            } else {
                Log.w(TAG, msg);
            }
        }

        if (mDumpVerbosely) {
            StringBuilder sb = new StringBuilder();
            Util.dump(sb, 0, characteristic);
            Log.d(TAG, sb.toString());
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications carry no status, so the message here depends on DEBUG_GATT alone; the
        // event is always forwarded to listeners below.
        super.onCharacteristicChanged(gatt, characteristic);
        if (Config.DEBUG_GATT) {
            String msg = "onCharacteristicChanged"
                    + "\ncharacteristic:" + characteristic
                    + " value:" + Util.toHexString(characteristic.getValue(), 4)
                    + " gatt:" + gatt;

            Log.d(TAG, msg);
        }

        if (mDumpVerbosely) {
            StringBuilder sb = new StringBuilder();
            Util.dump(sb, 0, characteristic);
            Log.d(TAG, sb.toString());
        }

        if (Config.DEBUG_SENT_RCVD && characteristic != null) {
            Log.d(TAG, "C-<---P:" + Util.toHexString(characteristic.getValue()) + " uuid:" + BtUuid.toShortUuid(characteristic.getUuid()));
        }

        setCurrentTime("onCharacteristicChanged");
        List<IBluetoothGattCallback> cbs = copyOfCallbacks();
        int SIZE = cbs.size();
        if (Config.DEBUG_DISPATCH && SIZE == 0) {
            Log.w(TAG, "no available callback to dispatch in onCharacteristicChanged.");
        }

        for (int i = 0; i < SIZE; i++) {
            IBluetoothGattCallback cb = cbs.get(i);
            if (Config.DEBUG_DISPATCH) {
                Log.d(TAG, "  [" + (i + 1) + "/" + SIZE + "]dispatch onCharacteristicChanged to " + cb);
            }
            cb.onCharacteristicChanged(gatt, characteristic);
        }
        warnIfTakeTooLong("onCharacteristicChanged");
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (Config.DEBUG_GATT || status != BluetoothGatt.GATT_SUCCESS) {
            String msg = "onCharacteristicWrite"
                    + "\nstatus:" + Util.toGattOperateStatusString(status)
                    + " value:" + Util.toHexString(characteristic.getValue(), 4)
                    + " gatt:" + gatt;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, msg);
            } else {
                Log.w(TAG, msg);
            }
        }

        if (mDumpVerbosely) {
            StringBuilder sb = new StringBuilder();
            Util.dump(sb, 0, characteristic);
            Log.d(TAG, sb.toString());
        }

        // Failed writes always appear in the sent-direction trace at warning level, even with
        // DEBUG_SENT_RCVD off.
        if (Config.DEBUG_SENT_RCVD || status != BluetoothGatt.GATT_SUCCESS) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "C--->-P:" + Util.toHexString(characteristic.getValue()) + " has write.");
            } else {
                Log.w(TAG, "C--->-P:" + Util.toHexString(characteristic.getValue()) + " has not write.");
            }
        }

        setCurrentTime("onCharacteristicWrite");
        List<IBluetoothGattCallback> cbs = copyOfCallbacks();
        int SIZE = cbs.size();
        if (Config.DEBUG_DISPATCH && SIZE == 0) {
            Log.w(TAG, "no available callback to dispatch in onCharacteristicWrite.");
        }

        for (int i = 0; i < SIZE; i++) {
            IBluetoothGattCallback cb = cbs.get(i);
            if (Config.DEBUG_DISPATCH) {
                Log.d(TAG, "  [" + (i + 1) + "/" + SIZE + "]dispatch onCharacteristicWrite to " + cb);
            }
            cb.onCharacteristicWrite(gatt, characteristic, status);
        }
        warnIfTakeTooLong("onCharacteristicWrite");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if (Config.DEBUG_GATT || status != BluetoothGatt.GATT_SUCCESS) {
            String msg = "onDescriptorWrite"
                    + "\nstatus:" + Util.toGattOperateStatusString(status)
                    + " value:" + Util.toHexString(descriptor.getValue(), 4)
                    + " gatt:" + gatt;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, msg);
            } else {
                Log.w(TAG, msg);
            }
        }

        if (mDumpVerbosely) {
            StringBuilder sb = new StringBuilder();
            Util.dump(sb, 0, descriptor);
            Log.d(TAG, sb.toString());
        }

        setCurrentTime("onDescriptorWrite");
        List<IBluetoothGattCallback> cbs = copyOfCallbacks();
        int SIZE = cbs.size();
        if (Config.DEBUG_DISPATCH && SIZE == 0) {
            Log.w(TAG, "no available callback to dispatch in onDescriptorWrite.");
        }

        for (int i = 0; i < SIZE; i++) {
            IBluetoothGattCallback cb = cbs.get(i);
            if (Config.DEBUG_DISPATCH) {
                Log.d(TAG, "  [" + (i + 1) + "/" + SIZE + "]dispatch onDescriptorWrite to " + cb);
            }
            cb.onDescriptorWrite(gatt, descriptor, status);
        }

        warnIfTakeTooLong("onDescriptorWrite");
    }

    /**
     * Like characteristic reads, descriptor reads are logged but not dispatched.
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        if (Config.DEBUG_GATT || status != BluetoothGatt.GATT_SUCCESS) {
            String msg = "onDescriptorRead"
                    + "\nstatus:" + Util.toGattOperateStatusString(status)
                    + " value:" + Util.toHexString(descriptor.getValue(), 4)
                    + " gatt:" + gatt;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, msg);
            } else {
                Log.w(TAG, msg);
            }
        }

        if (mDumpVerbosely) {
            StringBuilder sb = new StringBuilder();
            Util.dump(sb, 0, descriptor);
            Log.d(TAG, sb.toString());
        }
    }

    /**
     * MTU, RSSI and reliable-write results below are logged only; listeners never see them.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        if (Config.DEBUG_GATT || status != BluetoothGatt.GATT_SUCCESS) {
            String msg = "onMtuChanged"
                    + "\nmtu:" + mtu
                    + " status:" + Util.toGattOperateStatusString(status)
                    + " gatt:" + gatt;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, msg);
            } else {
                Log.w(TAG, msg);
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
        if (Config.DEBUG_GATT || status != BluetoothGatt.GATT_SUCCESS) {
            String msg = "onReadRemoteRssi"
                    + "\nrssi:" + rssi
                    + " status:" + Util.toGattOperateStatusString(status)
                    + " gatt:" + gatt;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, msg);
            } else {
                Log.w(TAG, msg);
            }
        }
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
        if (Config.DEBUG_GATT || status != BluetoothGatt.GATT_SUCCESS) {
            String msg = "onReliableWriteCompleted"
                    + "\nstatus:" + Util.toGattOperateStatusString(status)
                    + " gatt:" + gatt;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, msg);
            } else {
                Log.w(TAG, msg);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (Config.DEBUG_GATT || status != BluetoothGatt.GATT_SUCCESS) {
            String msg = "onServicesDiscovered"
                    + "\nstatus:" + Util.toGattOperateStatusString(status)
                    + " gatt:" + gatt;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, msg);
            } else {
                Log.e(TAG, msg);
            }
        }

        if (mDumpVerbosely) {
            StringBuilder sb = new StringBuilder();
            Util.dump(sb, 0, gatt);
            // split long dumps into chunks of at most 4000 chars per log line
            if (sb.length() > 4000) {
                // Ceiling division gives the chunk count: for 9500 chars, (9500 + 3999) / 4000 = 3
                // chunks covering 0-4000, 4000-8000 and 8000-9500, the last bounded by Math.min
                // and each prefixed "(i/3) ". A dump of exactly 4000 chars skips this branch and
                // is logged as one line.
                final int S = 4000;
                final int SIZE = (sb.length() + S - 1) / S;
                for (int i = 0; i < SIZE; i++) {
                    String msg = "(" + (i + 1) + "/" + SIZE + ") ";
                    msg += sb.substring(i * S, Math.min(sb.length(), i * S + S));
                    Log.d(TAG, msg);
                }
            } else if (sb.length() == 0) {
                Log.e(TAG, "empty service");
            } else {
                Log.d(TAG, sb.toString());
            }
        }

        setCurrentTime("onServicesDiscovered");
        List<IBluetoothGattCallback> cbs = copyOfCallbacks();
        int SIZE = cbs.size();
        if (Config.DEBUG_DISPATCH && SIZE == 0) {
            Log.w(TAG, "no available callback to dispatch in onServicesDiscovered.");
        }

        for (int i = 0; i < SIZE; i++) {
            IBluetoothGattCallback cb = cbs.get(i);
            if (Config.DEBUG_DISPATCH) {
                Log.d(TAG, "  [" + (i + 1) + "/" + SIZE + "]dispatch onServicesDiscovered to " + cb);
            }
            cb.onServicesDiscovered(gatt, status);
        }
        warnIfTakeTooLong("onServicesDiscovered");
    }


    /**
     * Toggles the extra Util.dump output in the read, write, change and discovery callbacks; it
     * does not affect which events are dispatched.
     */
    public void dumpVerbose(boolean d) {
        mDumpVerbosely = d;
    }

    /**
     * Creates the list on first use. Duplicates are not rejected, so a listener added twice
     * receives every event twice until it is removed twice, since remove drops one occurrence per
     * call.
     */
    public void addCallback(IBluetoothGattCallback callback) {
        synchronized (this) {
            if (mCallbacks == null) {
                mCallbacks = new ArrayList<>();
            }

            mCallbacks.add(callback);
        }
    }

    public void removeCallback(IBluetoothGattCallback callback) {
        synchronized (this) {
            if (mCallbacks != null) {
                if (!mCallbacks.remove(callback)) {
                    Log.w(TAG, "removeCallback failed callback:" + callback);
                }
            } else {
                Log.w(TAG, "no callback to removed.");
            }
        }
    }

    /**
     * Returns the live list without locking or copying, and null before the first addCallback;
     * dispatch itself uses copyOfCallbacks instead.
     */
    public List<IBluetoothGattCallback> getCallbacks() {
        return mCallbacks;
    }

    /**
     * Empties the list but keeps it allocated, so mCallbacks stays non-null after the first
     * addCallback.
     */
    public void removeAllCallbacks() {
        synchronized (this) {
            String msg = "";
            msg += "removeAllCallbacks";

            Log.d(TAG, msg);

            if (mCallbacks != null) {
                mCallbacks.clear();
            } else {
                Log.w(TAG, "no callback to removed.");
            }
        }
    }


    /**
     * Builds a fresh ArrayList under the dispatcher lock and returns an empty list, never null,
     * when nothing was registered, which keeps the dispatch loops free of null checks.
     */
    List<IBluetoothGattCallback> copyOfCallbacks() {
        List<IBluetoothGattCallback> cbs;
        synchronized (this) {
            cbs = new ArrayList<>();
            if (mCallbacks != null) {
                for (IBluetoothGattCallback cb : mCallbacks) {
                    cbs.add(cb);
                }
            }
        }
        return cbs;
    }

    /**
     * Formats a thread as name@id; a thread named "worker" with id 12 gives "worker@12".
     */
    public static String threadInfo(Thread t) {
        String info = t.getName() + "@" + t.getId();
        return info;
    }


    /**
     * Does nothing unless Config.DEBUG_DISPATCH_MEASURE is set; it must run before the listener
     * loop so warnIfTakeTooLong has a start time to subtract.
     */
    void setCurrentTime(String msg) {
        if (!Config.DEBUG_DISPATCH_MEASURE) {
            return;
        }
        mTime = System.currentTimeMillis();
        Log.d(TAG, "begin dispatch " + msg);
    }

    /**
     * Turns mTime into elapsed milliseconds: a start of 1000 and an end of 1070 gives 70, which
     * exceeds the 50 ms threshold and adds a warning, while 50 would only be logged at debug
     * level.
     */
    void warnIfTakeTooLong(String msg) {
        if (!Config.DEBUG_DISPATCH_MEASURE) {
            return;
        }
        mTime = System.currentTimeMillis() - mTime;
        Log.d(TAG, "dispatch " + msg + " elapse time:" + mTime);
        if (mTime > DISPATCH_THRESHOLD) {
            Log.w(TAG, "dispatch " + msg + " exceed:" + DISPATCH_THRESHOLD);
        }
    }
}
