// Stand-in for a Breeze BLE device (the far end of a GATT link). It holds the Breeze service
// (FEB3: FED5 write, FED6 indicate, FED8 notify), sits between the phone-side GATT and the app's
// callback, and answers each PDU written to FED5 on its own thread, the way the device firmware
// does: handshake (Hi,Server -> Hi,Client, then OK), system TLV commands (0x0D -> 0x0E with
// 1 version, 2 productKey, 3 deviceName, 4 random, 5 sign), and OTA commands (0x20 version,
// 0x22 upgrade request, 0x27 last packet, 0x2F data with a window ack, 0x28 check).
package com.aliyun.kqtandroid.stub.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BreezePeer extends BluetoothGattCallback {
    public static UUID uuid(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    public static final UUID SERVICE = uuid("FEB3"), WRITE = uuid("FED5"), INDICATE = uuid("FED6"), NOTIFY = uuid("FED8");

    public final String mac;
    public String productKey = "pkBreeze01", deviceName = "dnBreeze01", version = "1.0.0";
    public final int modelId = 0x1234;
    /** Every PDU the device received, in order. */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
    /** OTA image the device has received so far. */
    public final ByteArrayOutputStream image = new ByteArrayOutputStream();
    public boolean rebooted;

    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private BluetoothGattCallback app;
    private BluetoothGatt gatt;

    public BreezePeer(String mac) {
        this.mac = mac;
        BluetoothGattCharacteristic w = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(w);
        for (UUID u : new UUID[]{INDICATE, NOTIFY}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(u,
                    BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
        }
    }

    public BluetoothGattService service() {
        return service;
    }

    /** Puts the device between the GATT and the app's callback; returns the callback to install. */
    public BluetoothGattCallback attach(BluetoothGatt gatt, BluetoothGattCallback app) {
        this.gatt = gatt;
        this.app = app;
        return this;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        app.onDescriptorWrite(g, d, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        final byte[] pdu = c.getValue().clone();
        app.onCharacteristicWrite(g, c, status);
        if (WRITE.equals(c.getUuid())) {
            received.add(pdu);
            radio.execute(new Runnable() {
                @Override
                public void run() {
                    answer(pdu);
                }
            });
        }
    }

    /** Sends one PDU to the phone on FED6. */
    public void indicate(byte[] pdu) {
        BluetoothGattCharacteristic c = service.getCharacteristic(INDICATE);
        synchronized (c) {
            c.setValue(pdu);
            app.onCharacteristicChanged(gatt, c);
        }
    }

    private void answer(byte[] pdu) {
    }
}
