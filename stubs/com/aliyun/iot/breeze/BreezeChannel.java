// Stands in for the Breeze SDK's channel: a BleChannel on the Breeze service (FEB3) that writes each
// PDU of a message to FED5 and reassembles PDUs indicated/notified on FED6/FED8 into messages.
package com.aliyun.iot.breeze;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.aliyun.iot.ble.BleChannel;
import com.aliyun.iot.ble.BleDevice;
import com.aliyun.iot.ble.NoopBluetoothGattCallback;
import com.aliyun.iot.ble.util.Util;
import com.aliyun.iot.breeze.fragment.BreezeMessage;
import com.aliyun.iot.breeze.fragment.Pdu;
import com.aliyun.iot.breeze.util.AesCipher;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BreezeChannel extends BleChannel {
    public static final UUID SERVICE = Util.toUuid("FEB3"), WRITE = Util.toUuid("FED5"),
            INDICATE = Util.toUuid("FED6"), NOTIFY = Util.toUuid("FED8");
    private final BreezeMessage.Assembler assembler = new BreezeMessage.Assembler("BreezeChannel");
    private final List<Breeze.OnMessageCallback> callbacks = new CopyOnWriteArrayList<>();

    public BreezeChannel(BleDevice device) {
        super(device);
        assembler.setListener(new BreezeMessage.Assembler.Listener() {
            @Override
            public void onAssembled(BreezeMessage message) {
                for (Breeze.OnMessageCallback cb : callbacks) cb.onMessage(message);
            }
        });
        addGattCallback(new NoopBluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                if (INDICATE.equals(c.getUuid()) || NOTIFY.equals(c.getUuid())) assembler.feed(c.getValue());
            }
        });
    }

    public BluetoothGattCharacteristic find(UUID character) {
        return Util.find(getGatt(), SERVICE, character);
    }

    public void setCipher(AesCipher cipher) {
        assembler.setCipher(cipher);
    }

    /** Writes the message's PDUs in order; the callback hears once: success after the last, or the first error. */
    public void sendMessage(BreezeMessage message, final OperationCallback callback) {
        final List<Pdu> pdus = message.getPdus();
        final AtomicInteger left = new AtomicInteger(pdus.size());
        OperationCallback each = new OperationCallback() {
            @Override
            public void onOpSuccess() {
                if (left.decrementAndGet() == 0 && callback != null) callback.onOpSuccess();
            }

            @Override
            public void onOpError(int code, String error) {
                if (left.getAndSet(-1) > 0 && callback != null) callback.onOpError(code, error);
            }
        };
        for (Pdu pdu : pdus) writeCharacteristic(find(WRITE), pdu.getRaw(), each);
    }

    public void addMessageCallback(Breeze.OnMessageCallback callback) {
        callbacks.add(callback);
    }

    public void removeMessageCallback(Breeze.OnMessageCallback callback) {
        callbacks.remove(callback);
    }
}
