// Stands in for the Breeze SDK's device: over a BreezeChannel it enables FED6/FED8, runs the
// handshake (with an auth callback: RANDOM_BYTES -> DEV_KEY names the device, the callback gives the
// AES session key; then HI_SERVER -> HI_CLIENT -> OK, encrypted once keyed), sends messages and
// matches answers to requests by msgId (cmd + 1, or SYS -> SYS_RSP).
package com.aliyun.iot.breeze;

import android.bluetooth.BluetoothProfile;

import com.aliyun.iot.ble.BleDevice;
import com.aliyun.iot.ble.IChannel;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.breeze.api.IAuthCallback;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.api.SendConfig;
import com.aliyun.iot.breeze.fragment.BreezeMessage;
import com.aliyun.iot.breeze.fragment.Pdu;
import com.aliyun.iot.breeze.tracking.ResponseTrackingCallback;
import com.aliyun.iot.breeze.util.AesCipher;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BreezeDevice implements IBreezeDevice, Breeze.OnMessageCallback {
    private static final String TAG = "BreezeDevice";
    public static final int MTU = 20;
    private final Breeze breeze;
    private BreezeDeviceDescriptor descriptor;
    private BreezeChannel channel;
    private AesCipher cipher;
    private boolean encrypt, ready;
    private IBreeze.ConnectionCallback connectionCallback;
    private final List<OnMessageCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<Integer, ResponseCallback> pending = new ConcurrentHashMap<>();
    private byte[] random;
    private static final ExecutorService CALLBACKS = Executors.newCachedThreadPool();

    BreezeDevice(Breeze breeze, BreezeDeviceDescriptor descriptor) {
        this.breeze = breeze;
        this.descriptor = descriptor;
    }

    void start(BleDevice ble, IBreeze.ConnectionCallback callback) {
        connectionCallback = callback;
        channel = new BreezeChannel(ble);
        channel.addMessageCallback(this);
        IChannel.OperationCallback failOnError = new IChannel.OperationCallback() {
            public void onOpSuccess() {
            }

            public void onOpError(int code, String error) {
                fail(code);
            }
        };
        channel.enableIndication(true, channel.find(BreezeChannel.INDICATE), failOnError);
        channel.enableNotification(true, channel.find(BreezeChannel.NOTIFY), failOnError);
        if (breeze.authCallback != null) {
            random = new byte[16];
            new SecureRandom().nextBytes(random);
            channel.sendMessage(newMessage(Pdu.RANDOM_BYTES, random), failOnError);
        } else {
            channel.sendMessage(newMessage(Pdu.HI_SERVER, Pdu.HI_SERVER_MSG), failOnError);
        }
    }

    private void fail(int code) {
        if (connectionCallback != null) connectionCallback.onConnectionStateChange(this, BluetoothProfile.STATE_DISCONNECTED, code);
        connectionCallback = null;
    }

    void lost() {
        ready = false;
        for (ResponseCallback cb : pending.values()) cb.onResponse(ResponseCallback.ERROR_GATT, null);
        pending.clear();
    }

    @Override
    public void onMessage(BreezeMessage message) {
        Pdu first = message.getFirstPdu();
        int cmd = first.getCmdType();
        byte[] payload = message.getPayload();
        if (cmd == Pdu.DEV_KEY) {
            Map<String, String> params = new HashMap<>();
            params.put(IAuthCallback.PARAM_PRODUCT_ID, getScanRecord() == null ? "" : getScanRecord().getModelIdHexStr());
            params.put(IAuthCallback.PARAM_DEVICE_NAME, new String(payload));
            params.put(IAuthCallback.PARAM_MAC, descriptor.getAddress());
            params.put(IAuthCallback.PARAM_RANDOM, hex(random));
            params.put(IAuthCallback.PARAM_CIPHER_TYPE, "3");
            breeze.authCallback.requestDeviceSessionKey(params, new IAuthCallback.IAuthResultHandler() {
                @Override
                public void onResultComplete(boolean success, String key) {
                    if (!success || key == null || key.length() < 32) {
                        fail(ResponseCallback.ERROR_UNKNOWN);
                        return;
                    }
                    cipher = new AesCipher();
                    cipher.init(unhex(key.substring(0, 32)));
                    channel.setCipher(cipher);
                    encrypt = true;
                    channel.sendMessage(newMessage(Pdu.HI_SERVER, Pdu.HI_SERVER_MSG), null);
                }
            });
        } else if (cmd == Pdu.HI_CLIENT) {
            if (!Arrays.equals(Pdu.HI_CLIENT_MSG, payload)) {
                fail(ResponseCallback.ERROR_UNKNOWN);
                return;
            }
            channel.sendMessage(newMessage(Pdu.OK, Pdu.OK_MSG), new IChannel.OperationCallback() {
                public void onOpSuccess() {
                    ready = true;
                    final IBreeze.ConnectionCallback cb = connectionCallback;
                    if (cb != null) breeze.handler.post(new Runnable() {
                        public void run() {
                            cb.onConnectionStateChange(BreezeDevice.this, BluetoothProfile.STATE_CONNECTED, 0);
                        }
                    });
                }

                public void onOpError(int code, String error) {
                    fail(code);
                }
            });
        } else {
            final ResponseCallback cb = cmd == Pdu.SYS_RSP || cmd == Pdu.RESPONSE || Pdu.isOta(cmd) ? pending.remove(first.getMsgId()) : null;
            final byte[] data = payload;
            // answers reach the caller off the link's thread (as the stack's binder threads do), so a caller may wait on the link
            CALLBACKS.execute(new Runnable() {
                public void run() {
                    if (cb != null) cb.onResponse(ResponseCallback.NO_ERROR, data);
                    else for (OnMessageCallback c : callbacks) c.onMessage(data);
                }
            });
        }
    }

    public BreezeMessage newMessage(int cmdType, byte[] payload) {
        return new BreezeMessage(encrypt, cmdType, payload, MTU, cipher);
    }

    public void sendMessage(BreezeMessage message, ResponseCallback callback) {
        final ResponseCallback cb = new ResponseTrackingCallback(callback);
        final int msgId = message.getFirstPdu().getMsgId();
        pending.put(msgId, cb);
        channel.sendMessage(message, new IChannel.OperationCallback() {
            public void onOpSuccess() {
            }

            public void onOpError(int code, String error) {
                Log.w(TAG, "send fail " + code + " " + error);
                if (pending.remove(msgId) != null) cb.onResponse(code, null);
            }
        });
    }

    @Override
    public boolean ready() {
        return ready;
    }

    @Override
    public void sendMessage(byte[] pdu, ResponseCallback callback) {
        sendMessage(newMessage(Pdu.REQUEST, pdu), callback);
    }

    @Override
    public void sendMessage(byte[] pdu, ResponseCallback callback, SendConfig sendConfig) {
        sendMessage(pdu, callback);
    }

    @Override
    public void sendMessage(byte[] pdu, IChannel.OperationCallback callback) {
        channel.sendMessage(newMessage(Pdu.REQUEST_NO_RSP, pdu), callback);
    }

    @Override
    public void sendMessage(byte[] pdu, IChannel.OperationCallback callback, SendConfig sendConfig) {
        sendMessage(pdu, callback);
    }

    @Override
    public void addOnMessageCallback(OnMessageCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnMessageCallback(OnMessageCallback callback) {
        callbacks.remove(callback);
    }

    public List<OnMessageCallback> getCallbacks() {
        return callbacks;
    }

    public BreezeChannel getChannel() {
        return channel;
    }

    public BreezeDeviceDescriptor getDescriptor() {
        return descriptor;
    }

    public android.bluetooth.BluetoothDevice getBluetoothDevice() {
        return descriptor.getBluetoothDevice();
    }

    public BreezeScanRecord getScanRecord() {
        return descriptor.getBreezeScanRecord();
    }

    /** Takes over another (reconnected) device's link, keys and state. */
    public void replaceWith(BreezeDevice other) {
        descriptor = other.descriptor;
        channel = other.channel;
        channel.removeMessageCallback(other);
        channel.addMessageCallback(this);
        cipher = other.cipher;
        encrypt = other.encrypt;
        ready = other.ready;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
