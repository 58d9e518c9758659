// Stands in for the Breeze SDK's entry point: LE scanning for Breeze advertisements, opening a device
// (GATT through BleDeviceManager, then the Breeze handshake in BreezeDevice) and closing it.
package com.aliyun.iot.breeze;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.ble.BleDevice;
import com.aliyun.iot.ble.BleDeviceManager;
import com.aliyun.iot.ble.IBleDeviceManager;
import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.api.IAuthCallback;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.fragment.BreezeMessage;
import com.aliyun.iot.breeze.tracking.ConnectionTrackingCallback;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Breeze implements IBreeze {
    public interface OnMessageCallback {
        void onMessage(BreezeMessage message);
    }

    private static Breeze sInstance;
    private final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final BleDeviceManager manager;
    IAuthCallback authCallback;
    private final Map<LeScanCallBack, ScanCallback> scans = new ConcurrentHashMap<>();
    private final Map<String, BreezeScanRecord> seen = new ConcurrentHashMap<>();

    private Breeze(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        manager = new BleDeviceManager(this.context, handler);
    }

    public static synchronized Breeze getInstance(Context context) {
        if (sInstance == null && context != null) sInstance = new Breeze(context);
        return sInstance;
    }

    public static void assureHasInitilized() {
        if (sInstance == null) throw new IllegalStateException("Breeze not initialized");
    }

    public File getDataDir() {
        File dir = new File(context.getFilesDir(), "breeze");
        dir.mkdirs();
        return dir;
    }

    @Override
    public void configure(Config config) {
        Config.DEBUG = config.debuggable();
    }

    @Override
    public boolean startLeScan(final LeScanCallBack callback) {
        ScanCallback sc = new ScanCallback() {
            @Override
            public void onScanResult(int type, ScanResult result) {
                byte[] bytes = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                BreezeScanRecord record = BreezeScanRecord.parse(bytes);
                if (record == null) return;
                seen.put(result.getDevice().getAddress().toUpperCase(), record);
                callback.onLeScan(new BreezeDeviceDescriptor(result.getDevice(), record), result.getRssi(), bytes);
            }
        };
        scans.put(callback, sc);
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(sc);
        return true;
    }

    @Override
    public void stopLeScan(LeScanCallBack callback) {
        ScanCallback sc = scans.remove(callback);
        if (sc != null) BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(sc);
    }

    @Override
    public void open(boolean autoConnect, String macAddr, ConnectionCallback cb) {
        open(autoConnect, macAddr, cb, null);
    }

    @Override
    public void open(boolean autoConnect, String macAddr, ConnectionCallback cb, ConnectConfig connectConfig) {
        open(autoConnect, new BreezeDeviceDescriptor(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddr),
                seen.get(macAddr.toUpperCase())), cb, connectConfig);
    }

    @Override
    public void open(boolean autoConnect, BreezeDeviceDescriptor device, ConnectionCallback cb) {
        open(autoConnect, device, cb, null);
    }

    @Override
    public void open(boolean autoConnect, final BreezeDeviceDescriptor descriptor, ConnectionCallback cb, ConnectConfig connectConfig) {
        final ConnectionCallback callback = new ConnectionTrackingCallback(cb);
        final BreezeDevice device = new BreezeDevice(this, descriptor);
        callback.onConnectionStateChange(device, BluetoothProfile.STATE_CONNECTING, 0);
        manager.open(descriptor.getBluetoothDevice(), new IBleDeviceManager.DeviceStateCallback() {
            @Override
            public void onDeviceStateChanged(int status, int action, BleDevice ble) {
                if (action == BluetoothProfile.STATE_CONNECTED) {
                    device.start(ble, callback);
                } else if (action == BluetoothProfile.STATE_DISCONNECTED) {
                    device.lost();
                    callback.onConnectionStateChange(device, BluetoothProfile.STATE_DISCONNECTED, status);
                }
            }
        });
    }

    @Override
    public void setAuthCallback(IAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void close(String macAddr, final ConnectionCallback callback) {
        manager.close(macAddr, new IBleDeviceManager.DeviceStateCallback() {
            @Override
            public void onDeviceStateChanged(int status, int action, BleDevice ble) {
                if (callback != null) callback.onConnectionStateChange(null, BluetoothProfile.STATE_DISCONNECTED, status);
            }
        });
    }

    @Override
    public void close(BreezeDeviceDescriptor device, ConnectionCallback callback) {
        close(device.getAddress(), callback);
    }
}
