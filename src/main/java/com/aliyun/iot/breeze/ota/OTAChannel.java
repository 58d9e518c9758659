/*
 * Drives a firmware update of one Breeze BLE device as a chain of wait tasks, where the boolean
 * from each task's execute() decides the next step. startTransmitPackage runs UpgradeRequestTask
 * first, and only if the device agrees does it run SendDataTask, which streams the file in windows
 * as the device reports its progress. startUpgrade runs PrepareUpgradeTask, which copies the
 * current GATT and message callbacks into this object's fields. It then runs OriginScanTask, which
 * reconnects by the original MAC and puts those saved callbacks back. Each failure point sends an
 * analytics event with its own code.
 */
package com.aliyun.iot.breeze.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.HandlerThread;

import com.aliyun.iot.ble.IBluetoothGattCallback;
import com.aliyun.iot.ble.IChannel;
import com.aliyun.iot.ble.dependence.AbsWaitTask;
import com.aliyun.iot.ble.util.BluetoothGattCompat;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.breeze.AnalyticsAgent;
import com.aliyun.iot.breeze.Breeze;
import com.aliyun.iot.breeze.BreezeChannel;
import com.aliyun.iot.breeze.BreezeDevice;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.fragment.BreezeMessage;
import com.aliyun.iot.breeze.fragment.Pdu;
import com.aliyun.iot.breeze.tracking.TransmitTracker;
import com.aliyun.iot.breeze.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class OTAChannel implements IOTAChannel {
    private static final String TAG = OTAChannel.class.getSimpleName();

    /**
     * The cast means any other IBreezeDevice implementation throws ClassCastException here. The
     * MAC is captured now because OriginScanTask needs it to find the device again after the old
     * link is closed.
     */
    public OTAChannel(IBreezeDevice dev) {
        breezeDevice = (BreezeDevice)dev;
        address = breezeDevice.getBluetoothDevice().getAddress();
    }

    @Override
    public void getCurrentVersion(IVersionCallback cb) {
        // Sends command 32 and hands the payload of the 33 reply to cb as a string; cb gets null
        // when the send fails or no 33 reply arrives.
        new VersionQueryTask(10000, breezeDevice, cb).execute();
    }

    @Override
    public void preCheckUpgrade(String version, IPreCheckUpgrade cb) {
        // Decided from the advertised scan record alone, with no message to the device.
        boolean supportOta = breezeDevice.getScanRecord().supportOta();

        if (!supportOta) {
            Map<String, String> param = new HashMap<>();
            param.put("code", "1");
            AnalyticsAgent.addDeviceParam(breezeDevice.getDescriptor(), param);
            AnalyticsAgent.sendSafely("BLE_otachannel_otaFailed", param);
        }

        // The message is always empty; only the code tells 0 (supported) from -1.
        cb.onCheckRes(supportOta ? 0 : -1, "");
    }

    @Override
    public void startTransmitPackage(String otaFilePath, String version, ITransmitPackCallback cb) {
        // The tracker wraps cb, and SendDataTask reports its progress and final result to the
        // tracker.
        TransmitTracker trackCallback = new TransmitTracker(cb);
        // The device must accept the version, length and checksum request before any data is sent;
        // on refusal SendDataTask never starts and cb gets -2.
        boolean prepared = new UpgradeRequestTask(30000, breezeDevice, otaFilePath, version).execute();

        if (prepared) {
            // Kept in a field so stopTransmitPackage can cancel it. The wait limit is much larger
            // than for the other tasks, since stalls are caught by SendDataTask's own 10-second
            // watchdog.
            transmitTask = new SendDataTask(10 * 60 * 1000, breezeDevice, otaFilePath, trackCallback);
            transmitTask.execute();
        } else {
            trackCallback.onTransmitRes(-2, "device deny this upgrade request.");
            Map<String, String> param = new HashMap<>();
            param.put("code", "3");
            AnalyticsAgent.addDeviceParam(breezeDevice.getDescriptor(), param);
            AnalyticsAgent.sendSafely("BLE_otachannel_otaFailed", param);
        }
    }

    @Override
    public void stopTransmitPackage() {
        // Only the most recent transfer can be stopped; before any transfer this does nothing.
        if (transmitTask != null) {
            transmitTask.cancel2();
        }
    }

    @Override
    public void startUpgrade(IUpgradeCallback cb) {
        Log.d(TAG, "startUpgrade. callback:" + cb + " thread:" + Thread.currentThread());

        // Both counters are static, so the logged ratio covers every OTAChannel in the process.
        ++startCount;
        // Must run before OriginScanTask: its doAction fills savedGattCallbacks and
        // savedMessageCallbacks, which OriginScanTask re-adds after the reconnect.
        PrepareUpgradeTask prepareTask = new PrepareUpgradeTask(30000, breezeDevice, cb);
        boolean enter = prepareTask.execute();

        if (enter) {
            // OriginScanTask reports 0 or -1 to cb itself in onPostAction, so here only analytics
            // and counters change.
            boolean success = new OriginScanTask(60000, breezeDevice, address, cb).execute();

            if (success) {
                ++successCount;
                HashMap<String, String> param = new HashMap<>();
                AnalyticsAgent.addDeviceParam(breezeDevice.getDescriptor(), param);
                AnalyticsAgent.sendSafely("BLE_otachannel_otaSuccess", param);
            } else {
                Map<String, String> param = new HashMap<>();
                param.put("code", "5");
                AnalyticsAgent.addDeviceParam(breezeDevice.getDescriptor(), param);
                AnalyticsAgent.sendSafely("BLE_otachannel_otaFailed", param);
            }

            Log.d(TAG, "ota statistics:" + successCount + "/" + startCount);
        } else {
            // When the firmware check was rejected, PrepareUpgradeTask already sent -2, so -1 is
            // sent only for other failures.
            if (!prepareTask.checkFailed) {
                cb.onUpgradeRes(-1, "");
            }
            Map<String, String> param = new HashMap<>();
            param.put("code", "4");
            AnalyticsAgent.addDeviceParam(breezeDevice.getDescriptor(), param);
            AnalyticsAgent.sendSafely("BLE_otachannel_otaFailed", param);
        }
    }

    static class VersionQueryTask extends OtaTask {
        private String deviceVersion;
        private final IVersionCallback versionCallback;

        public VersionQueryTask(long dt, BreezeDevice dev, IVersionCallback vcb) {
            super(dt, dev);
            this.versionCallback = vcb;
        }

        @Override
        protected void doAction() {
            super.doAction();

            HashMap<String, String> param = new HashMap<>();
            AnalyticsAgent.addDeviceParam(device.getDescriptor(), param);
            AnalyticsAgent.sendSafely("BLE_otachannel_otaStart", param);

            // The operation callback is used only for failure; success means waiting for the 33
            // reply in onMessage.
            device.getChannel().sendMessage(device.newMessage(32, Pdu.EMPTY), new IChannel.OperationCallback() {
                @Override
                public void onOpSuccess() {

                }

                @Override
                public void onOpError(int i, String s) {
                    Log.w(TAG, "send CMD_OTA_QUERY_FIRMWARE_VERSION_REQ fail");
                    VersionQueryTask.this.resultReady(false);
                }
            });
        }

        @Override
        public void onMessage(BreezeMessage msg) {
            super.onMessage(msg);

            int cmdType = msg.getFirstPdu().getCmdType();
            if (33 == cmdType) {
                // Payload bytes are decoded with the platform default charset.
                deviceVersion = new String(msg.getPayload());
                Log.d(TAG, "device version:" + deviceVersion);
                resultReady(true);
            }
        }

        @Override
        public void onPostAction(boolean success) {
            super.onPostAction(success);
            // Runs on both outcomes, so the callback sees null when no 33 reply came.
            versionCallback.onVersion(deviceVersion);
        }
    }

    static class UpgradeRequestTask extends OtaTask {
        private String version;
        private int firmwareLength;
        private long crc;
        private String otaFilePath;

        public UpgradeRequestTask(long dt, BreezeDevice dev, String otaFilePath, String version) {
            super(dt, dev);
            this.version = version;
            this.otaFilePath = otaFilePath;
        }

        @Override
        protected void doAction() {
            super.doAction();
            // Reads the whole file into memory; the length and checksum are taken from these bytes
            // and sent with the request.
            byte[] firmware = Util.toByteArray(new File(otaFilePath));
            firmwareLength = firmware.length;
            crc = Util.crc16ccitt_0xFFFF(firmware);

            Log.d(TAG, "request upgrade version:" + version + " length:" + firmwareLength + " crc:" + crc);
            sendMessage(34, buildRequestPayload());
        }

        /**
         * Layout: version bytes, a 0 terminator, the length as 4 little-endian bytes, then the low
         * 16 bits of crc as 2 little-endian bytes. For "1.2", length 1000 (0x3E8) and crc 0x1234
         * this gives 31 2E 32 00 E8 03 00 00 34 12.
         */
        public byte[] buildRequestPayload() {
            byte[] versionBuffer = Util.append(version.getBytes(), new byte[]{0});
            byte[] versionLengthBuffer = new byte[4];
            int length = firmwareLength;
            versionLengthBuffer[3] = (byte) (0xff & (length >> 24));
            versionLengthBuffer[2] = (byte) (0xff & (length >> 16));
            versionLengthBuffer[1] = (byte) (0xff & (length >> 8));
            versionLengthBuffer[0] = (byte) (0xff & length);

            byte[] versionAndLengthBuffer = Util.append(versionBuffer, versionLengthBuffer);
            byte[] crcBuffer = new byte[2];
            crcBuffer[1] = (byte) (0xffL & (crc >> 8));
            crcBuffer[0] = (byte) (0xffL & (crc >> 0));

            byte[] allPayloadBuffer = Util.append(versionAndLengthBuffer, crcBuffer);
            return allPayloadBuffer;
        }

        @Override
        public void onMessage(BreezeMessage message) {
            super.onMessage(message);

            Pdu pdu = message.getPdus().get(0);
            Log.d(TAG, "onMessage data:" + Util.toHexString(pdu.getRaw()));

            // Other command types are ignored, so the task keeps waiting for a 35 reply.
            if (35 == pdu.getCmdType()) {
                byte[] data = message.getPayload();
                String upgradeStatus = new String(data);
                // The reply is compared as text with Pdu.BYTE_01_B; any other payload, including
                // an empty one, counts as a refusal.
                boolean agree = new String(Pdu.BYTE_01_B).equals(new String(upgradeStatus));
                if (agree) {
                    Log.v(TAG, "iot device agree upgrade.");
                }

                if (!agree) {
                    Log.w(TAG, "iot device disagree upgrade.");
                }

                resultReady(agree);
            }
        }
    }

    /**
     * pdu发送.
     */
    static class SendDataTask extends OtaTask implements Runnable {
        private final IOTAChannel.ITransmitPackCallback transmitCallback;
        private final File firmwareFile;

        private String errorMessage;
        private Handler handler;
        private byte[] firmware;
        /**
         * Set by cancel2 and checked both at start and on every reply, so a cancelled transfer
         * sends nothing more.
         */
        private AtomicBoolean stopped = new AtomicBoolean(false);
        private int msgIdBase;
        /**
         * Bytes per data message, taken from the scan record; chunks are cut at multiples of 16
         * times this value.
         */
        private int payloadLength;

        public SendDataTask(long dt, BreezeDevice dev, String otaFilePath, ITransmitPackCallback transmitCallback) {
            super(dt, dev);
            firmwareFile = new File(otaFilePath);
            this.transmitCallback = transmitCallback;
            payloadLength = device.getScanRecord().getPayloadLength();
            // An advertised value below 16, such as 0 or 10, is replaced by 16.
            if (payloadLength < 16) {
                Log.w(TAG, "invalid payload length:" + payloadLength);
                payloadLength = 16;
                Log.w(TAG, "use default payload length:" + payloadLength);
            }
        }

        @Override
        public void onPrepareAction() {
            super.onPrepareAction();
        }

        @Override
        protected void doAction() {
            super.doAction();

            if (stopped.get()) {
                errorMessage = "sending has stopped.";
                resultReady(false);
                return;
            }

            // A separate looper thread runs only the watchdog; releaseHandler quits it.
            HandlerThread thread = new HandlerThread("send-ota-data");
            thread.start();
            handler = new Handler(thread.getLooper());
            // Re-reads the file here rather than reusing UpgradeRequestTask's copy.
            firmware = Util.toByteArray(firmwareFile);

            Map<String, String> param = new HashMap<>();
            AnalyticsAgent.addDeviceParam(device.getDescriptor(), param);
            param.put("ota-firmware-size", "" + firmware.length);
            AnalyticsAgent.sendSafely("BLE_otachannel_otaStartTransmit", param);

            // Command 39 starts the exchange. The header length in each 36 reply is taken as the
            // count of bytes already sent, and the watchdog fails the task if no reply comes
            // within 10 seconds.
            sendMessage(39, Pdu.EMPTY);
            handler.postDelayed(this, 10000);
        }

        @Override
        public void onPostAction(boolean success) {
            super.onPostAction(success);

            Map<String, String> param = new HashMap<>();
            AnalyticsAgent.addDeviceParam(device.getDescriptor(), param);

            if (!success) {
                transmitCallback.onTransmitRes(-1, errorMessage);
                AnalyticsAgent.sendSafely("BLE_otachannel_otaTransmitFailed", param);
            } else {
                transmitCallback.onTransmitRes(0, "");
                AnalyticsAgent.sendSafely("BLE_otachannel_otaTransmitSuccess", param);
            }

            // The looper is quit after both outcomes, so the thread does not outlive the task.
            releaseHandler();
        }

        @Override
        public void onMessage(BreezeMessage message) {
            super.onMessage(message);

            // A reply that arrives after cancel2 reports the stop reason instead of sending more
            // data.
            if (stopped.get()) {
                errorMessage = "sending has stopped.";
                resultReady(false);
                return;
            }

            int cmdType = message.getPdus().get(0).getCmdType();
            byte[] payload = message.getPayload();

            if (36 == cmdType) {
                // Each 36 reply cancels the pending watchdog; it is re-armed below only while data
                // remains.
                handler.removeCallbacks(this);

                PduHeader pduHeader = PduHeader.parse(payload);

                if (pduHeader != null) {
                    // Once the reported length reaches the file size, the transfer succeeds at 100
                    // percent.
                    if (pduHeader.length < firmware.length) {
                        int sent = pduHeader.length;

                        // 所有pdu的数量
                        byte[] fw = firmware;
                        int pduSize = fw.length / payloadLength;

                        // Example: 1000 of 1100 bytes gives 100 * 0.909, which the int cast turns
                        // into 90.
                        transmitCallback.onTransmitProgress((int) (100 * (sent / (float) fw.length)));

                        handler.postDelayed(this, 10000);

                        // Sends up to the next window boundary. With payloadLength 20 the window
                        // is 320, so a reported 1000 gives 320 - 1000 % 320 = 280 bytes (1000 to
                        // 1280); a 1100-byte file caps this at 100.
                        int min = payloadLength * 16 - pduHeader.length % (payloadLength * 16);
                        min = Math.min(min, firmware.length - sent);
                        sendChunk(sent, sent + min);
                    } else {
                        Log.d(TAG, "current ota session has compete successfully.");
                        transmitCallback.onTransmitProgress(100);
                        resultReady(true);
                    }
                } else {
                    // A payload shorter than 6 bytes makes parse return null, which fails the
                    // transfer.
                    errorMessage = "invalid pdu format" + Util.toHexString(payload);
                    Log.w(TAG, errorMessage);
                    resultReady(false);
                }
            }
        }

        private void sendChunk(int start, int end) {
            // msgIdBase小于0的时候重新生成
            if (msgIdBase < 0) {
                msgIdBase = BreezeMessage.nextMsgId();
            }
            // Sends firmware bytes [start, end) as one command 47 message.
            sendMessage(47, Arrays.copyOfRange(firmware, start, end));
        }

        /**
         * Can be called from another thread while a transfer runs: it marks the task stopped, ends
         * the watchdog thread and reports failure.
         */
        public void cancel2() {
            stopped.set(true);
            releaseHandler();
            resultReady(false);
        }

        /**
         * Does nothing when doAction never created the handler, e.g. when cancel2 comes first.
         */
        private void releaseHandler() {
            if (handler != null && handler.getLooper() != null) {
                handler.getLooper().quit();
            }
        }

        /**
         * The watchdog body; it runs 10 seconds after the last post unless a 36 reply removed it
         * first.
         */
        @Override
        public void run() {
            errorMessage = "sendOtaData timeout.";
            Log.w(TAG, errorMessage);
            resultReady(false);
        }
    }

    /**
     * 尝试进入OTA模式.
     */
    class PrepareUpgradeTask extends OtaTask implements IBluetoothGattCallback {
        private IOTAChannel.IUpgradeCallback upgradeCallback;
        /**
         * Set when the device rejects the firmware check, so startUpgrade knows -2 was already
         * reported.
         */
        private boolean checkFailed;

        public PrepareUpgradeTask(long dt, BreezeDevice dev, IOTAChannel.IUpgradeCallback callback) {
            super(dt, dev);
            this.upgradeCallback = callback;
        }

        @Override
        public void onPrepareAction() {
            super.onPrepareAction();
            // Also listens to GATT events, because success is signalled by the link dropping
            // rather than by a message.
            device.getChannel().addGattCallback(this);
        }

        @Override
        protected void doAction() {
            super.doAction();

            // 保存当前的callback
            savedGattCallbacks = new ArrayList<>();
            // The copies live in OTAChannel fields, not in this task, so OriginScanTask can put
            // them back on the device after the reconnect.
            for (IBluetoothGattCallback callback : device.getChannel().getRootCallback().getCallbacks()) {
                savedGattCallbacks.add(callback);
            }

            savedMessageCallbacks = new ArrayList<>();
            for (IBreezeDevice.OnMessageCallback callback : device.getCallbacks()) {
                savedMessageCallbacks.add(callback);
            }

            // After command 40 with payload 1, the device either rejects with a 37 reply or drops
            // the link, and the drop counts as success.
            sendMessage(40, new byte[]{1});
        }

        @Override
        public void onPostAction(boolean success) {
            super.onPostAction(success);

            BreezeChannel channel = device.getChannel();
            // Removed after both outcomes, so later GATT events do not reach a finished task.
            channel.removeGattCallback(this);

            // 向gatt发出refresh命令
            BluetoothGattCompat.refresh(channel.getGatt());
        }

        @Override
        public void onMessage(BreezeMessage message) {
            super.onMessage(message);

            int cmdType = message.getPdus().get(0).getCmdType();
            byte[] payload = message.getPayload();
            if (37 == cmdType) {
                // A 37 payload matching Pdu.BYTE_01_C's text only logs, and the task keeps waiting
                // for the disconnect; any other payload fails it.
                boolean equals = new String(Pdu.BYTE_01_C).equals(new String(payload));
                if (equals) {
                    Log.d(TAG, "firmware check result:" + equals);
                }

                if (!equals) {
                    Log.w(TAG, "firmware check result:" + equals);
                }

                if (!equals) {
                    checkFailed = true;
                    upgradeCallback.onUpgradeRes(-2, "");
                    resultReady(false);
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any disconnect counts as success, whatever the status.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                resultReady(true);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        }
    }

    /**
     * 端开连接,扫描原始广播包,重新连接
     */
    class OriginScanTask extends OtaTask implements IBreeze.ConnectionCallback, IBreeze.LeScanCallBack {
        /**
         * Makes sure only the first matching advertisement opens a connection.
         */
        private boolean found;
        private IOTAChannel.IUpgradeCallback upgradeCallback;
        private String originMac;
        /**
         * The device object from the reconnect. The task listens on its channel because the old
         * one was closed in doAction.
         */
        private BreezeDevice connectedDevice;
        /**
         * Set when the task fails, so late scan results are ignored and late connections are
         * closed at once.
         */
        private AtomicBoolean cancelled;

        public OriginScanTask(long dt, BreezeDevice dev, String originMac, IOTAChannel.IUpgradeCallback upgradeCallback) {
            super(dt, dev);
            this.originMac = originMac;
            this.upgradeCallback = upgradeCallback;
            cancelled = new AtomicBoolean(false);
        }

        @Override
        protected void doAction() {
            super.doAction();
            // Closes the old link first, so the device can be found again by its original MAC.
            Breeze.getInstance(null).close(device.getDescriptor(), null);
            startScan();
        }

        @Override
        public void onLeScan(BreezeDeviceDescriptor dev, int rssi, byte[] record) {
            String mac = dev.getBluetoothDevice().getAddress();
            Log.d(TAG, "onLeScan: mac:" + mac + " mOriginMac:" + originMac);

            if (!found && originMac.equals(mac) && !cancelled.get()) {
                Log.v(TAG, "find origin ota device, try connect to it... mac:" + originMac);
                found = true;
                Breeze.getInstance(null).open(false, dev, this);
                stopScan();
            }
        }

        @Override
        public void onConnectionStateChange(IBreezeDevice dev, int state, int status) {
            if (cancelled.get()) {
                // The task already failed, so the new link is closed by the original MAC.
                Breeze.getInstance(null).close(originMac, null);
                return;
            }

            // Connected attaches the message callback; state 0 fails the wait.
            if (state == BluetoothProfile.STATE_CONNECTED && dev != null) {
                // The first connection registers this task on the new channel; a later one for a
                // different object moves the listener.
                if (connectedDevice == null) {
                    connectedDevice = (BreezeDevice) dev;
                    connectedDevice.getChannel().addMessageCallback(this);
                } else if (connectedDevice != dev) {
                    // 如果是不同的device上的callback,就应该切换一下
                    connectedDevice.getChannel().removeMessageCallback(this);
                    connectedDevice = (BreezeDevice) dev;
                    connectedDevice.getChannel().addMessageCallback(this);
                }
            }

            if (state == 0) {
                resultReady(false);
            }
        }

        @Override
        public void onMessage(BreezeMessage msg) {
            super.onMessage(msg);

            int cmdType = msg.getPdus().get(0).getCmdType();
            if (38 == cmdType) {
                byte[] data = msg.getPayload();
                // Success needs command 38 with exactly Pdu.BYTE_01_D's bytes; any other 38
                // payload fails the task.
                boolean upgrading = Arrays.equals(Pdu.BYTE_01_D, data);
                Log.v(TAG, "upgrade status:" + upgrading);

                if (upgrading) {
                    // Saved GATT listeners get a connected event with status 0 for the new link
                    // before the device swaps over to it.
                    for (IBluetoothGattCallback callback : savedGattCallbacks) {
                        callback.onConnectionStateChange(connectedDevice.getChannel().getGatt(),
                                0, BluetoothProfile.STATE_CONNECTED);
                    }

                    device.replaceWith(connectedDevice);
                    // The saved lists are appended after replaceWith, so the listeners that
                    // existed before PrepareUpgradeTask ran are restored.
                    device.getChannel().getRootCallback().getCallbacks().addAll(savedGattCallbacks);
                    device.getCallbacks().addAll(savedMessageCallbacks);
                    resultReady(upgrading);
                } else {
                    resultReady(false);
                }
            }
        }

        @Override
        public void onPostAction(boolean success) {
            super.onPostAction(success);

            // Setting cancelled before removing the listener makes any connection that completes
            // later close at once.
            if (!success) {
                cancelled.set(true);
            }

            if (connectedDevice != null) {
                connectedDevice.getChannel().removeMessageCallback(this);
            }

            if (!success) {
                upgradeCallback.onUpgradeRes(-1, "");
            } else {
                upgradeCallback.onUpgradeRes(0, "");
            }

            // Stops a scan that is still running when the wait ends without a match.
            stopScan();
        }

        void startScan() {
            Breeze.getInstance(null).startLeScan(this);
        }

        void stopScan() {
            Breeze.getInstance(null).stopLeScan(this);
        }
    }

    /**
     * Base for every step: it registers for channel messages before its action and unregisters
     * once a result is in; its hooks are empty for the steps to override.
     */
    static class OtaTask extends AbsWaitTask implements Breeze.OnMessageCallback {
        protected final BreezeDevice device;

        public OtaTask(long dt, BreezeDevice dev) {
            super(dt);
            device = dev;
        }

        @Override
        public void onPrepareAction() {
            super.onPrepareAction();
            if (device != null) {
                device.getChannel().addMessageCallback(this);
            }
        }

        @Override
        protected void doAction() {

        }

        @Override
        public void onPostAction(boolean success) {
            super.onPostAction(success);

            if (device != null) {
                device.getChannel().removeMessageCallback(this);
            }
        }

        @Override
        public void onMessage(BreezeMessage msg) {

        }

        /**
         * Sends with no operation callback, so a failed send shows up only as a reply that never
         * arrives.
         */
        protected void sendMessage(int cmdType, byte[] payload) {
            if (device != null) {
                BreezeMessage message = device.newMessage(cmdType, payload);
                device.getChannel().sendMessage(message, (IChannel.OperationCallback) null);
            } else {
                Log.w(TAG, "device is null");
            }
        }
    }

    /**
     * The last transfer started; stopTransmitPackage cancels only this one.
     */
    private SendDataTask transmitTask;
    private BreezeDevice breezeDevice;

    // 为了统计
    private static int startCount;
    private static int successCount;

    public static final int PDU_PER_OTA_SESSION = 16;

    /**
     * Filled by PrepareUpgradeTask.doAction and read by OriginScanTask.onMessage; both stay null
     * until a prepare step has run.
     */
    private List<IBluetoothGattCallback> savedGattCallbacks;
    private List<IBreezeDevice.OnMessageCallback> savedMessageCallbacks;
    private final String address;

    /**
     * Header of a 36 reply: seq from bytes 0-1 and length from bytes 2-5, both little-endian.
     */
    public static class PduHeader {
        public int length;
        public int seq;

        @Override
        public String toString() {
            return ("seq:" + seq) + (" length:" + length);
        }

        public static PduHeader parse(byte[] payload) {
            PduHeader h = null;

            // Null, or fewer than 6 bytes, gives null.
            if (payload == null || payload.length < 6) {
                Log.w(TAG, "invalid payload:" + (payload != null ? "Length:" + payload.length : payload));
            } else {
                h = new PduHeader();
                // Example: 05 00 00 04 00 00 gives seq 5 and length 0x0400 = 1024.
                h.seq = ((payload[1] & 0xff) << 8) + ((payload[0] & 0xff) << 0);
                // A top byte of 0x80 or more makes length negative.
                h.length = ((payload[5] & 0xff) << 24) + ((payload[4] & 0xff) << 16)
                        + ((payload[3] & 0xff) << 8) + ((payload[2] & 0xff) << 0);
            }

            return h;
        }
    }
}
