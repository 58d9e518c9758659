// Stand-in for a Breeze BLE device (the far end of a GATT link). It holds the Breeze service
// (FEB3: FED5 write, FED6 indicate, FED8 notify), sits between the phone-side GATT and the app's
// callback, and answers each PDU written to FED5 on its own thread, the way the device firmware
// does: handshake (Hi,Server -> Hi,Client, then OK), system TLV commands (0x0D -> 0x0E with
// 1 version, 2 productKey, 3 deviceName, 4 random, 5 sign), and OTA commands (0x20 version,
// 0x22 upgrade request, 0x27 last packet, 0x2F data with a window ack, 0x28 check); report() pushes data.
package com.aliyun.kqtandroid.stub.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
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
    public String productKey = "pkBreeze01", deviceName = "dnBreeze01", version = "1.2:3:x:1", firmware = "1.0.0";
    public final int modelId = 0x1234;
    public String secret = "secretBreeze01";
    /** Every PDU the device received, in order. */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
    /** OTA image the device has received so far. */
    public final ByteArrayOutputStream image = new ByteArrayOutputStream();
    public boolean rebooted;

    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private BluetoothGattCallback app;
    private BluetoothGatt gatt;

    /** The device, known to the stand-in cloud (model id, productKey, deviceName, secret). */
    public BreezePeer(String mac) {
        this.mac = mac;
        StandInCloud.get().addBleDevice(String.format("%08x", modelId), productKey, deviceName, secret);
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

    /** Advertisement: flags, then Breeze manufacturer data (company 0x01A8, protocol 5, OTA flag, model id, MAC, payload length). */
    public byte[] advertisement() {
        byte[] a = {2, 1, 6, 16, (byte) 0xFF, (byte) 0xA8, 1, 5, 1, (byte) modelId, (byte) (modelId >> 8), 0, 0, 0, 0, 0, 0, 0, 0, 16};
        String[] m = mac.split(":");
        for (int i = 0; i < 6; i++) a[13 + i] = (byte) Integer.parseInt(m[5 - i], 16);
        return a;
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

    /** Data the device sends on its own (NOTIFY, 0x01), encrypted once keyed. */
    public void report(byte[] data) throws Exception {
        send(0, 0x01, data, enc != null);
    }

    private final ByteArrayOutputStream partial = new ByteArrayOutputStream();
    private byte[] phoneRandom;
    private final byte[] deviceRandom = new byte[16];
    private Cipher enc, dec;

    /** Session key both ends derive from the device secret and the phone's random (hex): sha256, first 16 bytes, hex. */
    public static String sessionKey(String secret, String randomHex) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((secret + randomHex).getBytes(StandardCharsets.UTF_8));
            return hex(Arrays.copyOf(d, 16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private void answer(byte[] pdu) {
        if (pdu.length < 4) return;   // not a Breeze PDU
        try {
            int msgId = pdu[0] & 0x0F, cmd = pdu[1] & 0xFF, total = ((pdu[2] >> 4) & 0x0F) + 1, seq = (pdu[2] & 0x0F) + 1, len = pdu[3] & 0xFF;
            boolean encrypted = (pdu[0] & 0x10) != 0 && cmd != 0x11 && cmd != 0x15;
            byte[] body = Arrays.copyOfRange(pdu, 4, pdu.length);
            if (cmd == 0x12 && phoneRandom != null) {   // HI_SERVER after RANDOM_BYTES: both ends key now
                SecretKeySpec k = new SecretKeySpec(unhex(sessionKey(secret, hex(phoneRandom))), "AES");
                enc = Cipher.getInstance("AES/ECB/NoPadding");
                enc.init(Cipher.ENCRYPT_MODE, k);
                dec = Cipher.getInstance("AES/ECB/NoPadding");
                dec.init(Cipher.DECRYPT_MODE, k);
                phoneRandom = null;
            }
            if (encrypted) body = dec.doFinal(Arrays.copyOf(body, (body.length + 15) / 16 * 16));
            if (seq == 1) partial.reset();
            partial.write(body, 0, Math.min(len, body.length));
            if (seq == total) handle(msgId, cmd, partial.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(int msgId, int cmd, byte[] in) throws Exception {
        switch (cmd) {
            case 0x11: // RANDOM_BYTES: keep the phone's random, name the device
                phoneRandom = in;
                send(0, 0x15, deviceName.getBytes(StandardCharsets.UTF_8), false);
                break;
            case 0x12: // HI_SERVER
                if ("Hi,Server".equals(new String(in, StandardCharsets.UTF_8))) send(msgId, 0x13, "Hi,Client".getBytes(StandardCharsets.UTF_8), enc != null);
                break;
            case 0x02: // REQUEST: the device echoes what it was asked
                send(msgId, 0x03, in, enc != null);
                break;
            case 0x0D: // SYS: TLV query
                send(msgId, 0x0E, sysTlv(in), enc != null);
                break;
            default:
                ota(msgId, cmd, in);
        }
    }

    private byte[] sysTlv(byte[] in) throws Exception {
        new java.util.Random(modelId).nextBytes(deviceRandom);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < in.length; i += 2 + (in[i + 1] & 0xFF)) {
            byte[] v;
            switch (in[i]) {
                case 1: v = version.getBytes(StandardCharsets.UTF_8); break;
                case 2: v = productKey.getBytes(StandardCharsets.UTF_8); break;
                case 3: v = deviceName.getBytes(StandardCharsets.UTF_8); break;
                case 4: v = deviceRandom; break;
                case 5: v = MessageDigest.getInstance("SHA-256").digest((secret + hex(deviceRandom)).getBytes(StandardCharsets.UTF_8)); break;
                default: continue;
            }
            out.write(in[i]);
            out.write(v.length);
            out.write(v);
        }
        return out.toByteArray();
    }

    private String otaVersion;
    private int otaSize, otaCrc;
    private boolean statusDue;

    void ota(int msgId, int cmd, byte[] in) throws Exception {
        switch (cmd) {
            case 0x14: // OK: handshake done; after a reboot the device tells it is upgraded
                if (statusDue) {
                    statusDue = false;
                    Thread.sleep(300);
                    send(0, 0x26, new byte[]{1}, enc != null);
                }
                break;
            case 0x20: // firmware version
                send(msgId, 0x21, firmware.getBytes(StandardCharsets.UTF_8), enc != null);
                break;
            case 0x22: { // upgrade request: version \0 size(LE32) crc(LE16)
                int z = 0;
                while (in[z] != 0) z++;
                otaVersion = new String(in, 0, z, StandardCharsets.UTF_8);
                otaSize = (in[z + 1] & 0xFF) | (in[z + 2] & 0xFF) << 8 | (in[z + 3] & 0xFF) << 16 | (in[z + 4] & 0xFF) << 24;
                otaCrc = (in[z + 5] & 0xFF) | (in[z + 6] & 0xFF) << 8;
                image.reset();
                send(msgId, 0x23, new byte[]{1}, enc != null);
                break;
            }
            case 0x2F: // data; the device acks each full window (16 x 16 bytes) and the end
                image.write(in);
                if (image.size() % 256 != 0 && image.size() < otaSize) break;
            case 0x27: { // last received: seq(LE16), length(LE32)
                int n = image.size();
                send(msgId, 0x24, new byte[]{(byte) (n / 16), (byte) (n / 16 >> 8), (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)}, enc != null);
                break;
            }
            case 0x28: // all sent: check, then reboot into the new image (drops the link)
                if (image.size() != otaSize || crc16(image.toByteArray()) != otaCrc) {
                    send(msgId, 0x25, new byte[]{0}, enc != null);
                    break;
                }
                firmware = otaVersion;
                rebooted = statusDue = true;
                app.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
                break;
            default:
        }
    }

    /** CRC-16/CCITT, polynomial 0x1021, initial 0xFFFF. */
    public static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    /** Frames a message into 20-byte PDUs (16-byte blocks, each encrypted alone when keyed) and indicates them. */
    void send(int msgId, int cmd, byte[] payload, boolean encrypt) throws Exception {
        int total = Math.max(1, (payload.length + 15) / 16);
        for (int i = 0; i < total; i++) {
            byte[] chunk = Arrays.copyOfRange(payload, i * 16, Math.min(payload.length, i * 16 + 16));
            byte[] pdu = new byte[20];
            pdu[0] = (byte) ((encrypt ? 0x10 : 0) | msgId);
            pdu[1] = (byte) cmd;
            pdu[2] = (byte) ((total - 1) << 4 | i);
            pdu[3] = (byte) chunk.length;
            byte[] body = encrypt ? enc.doFinal(Arrays.copyOf(chunk, 16)) : chunk;
            System.arraycopy(body, 0, pdu, 4, body.length);
            indicate(pdu);
        }
    }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
