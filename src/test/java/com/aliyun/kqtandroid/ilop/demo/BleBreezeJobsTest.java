/*
 * Drives the Breeze BLE stack end to end under Robolectric against a BreezePeer bound to one fixed
 * MAC. setUp wires the Bluetooth device so that any GATT connection to it offers the peer's
 * service, routes GATT callbacks through the peer and reports the connection. Callbacks write
 * results into one-element arrays or queues, and await pumps the main looper until those results
 * appear. The shared steps signIn, scan and connect are combined by the tests: signing in resets
 * the peer, then the device is scanned, opened, bound and updated. Two tests check pure protocol
 * and OTA rules without any link.
 */
package com.aliyun.kqtandroid.ilop.demo;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.ble.BleChannel;
import com.aliyun.iot.ble.BleDevice;
import com.aliyun.iot.ble.BleDeviceManager;
import com.aliyun.iot.ble.IChannel;
import com.aliyun.iot.ble.util.BtUuid;
import com.aliyun.iot.ble.util.Util;
import com.aliyun.iot.breeze.api.Factory;
import com.aliyun.iot.breeze.api.IAuthCallback;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.fragment.BreezeMessage;
import com.aliyun.iot.breeze.fragment.Pdu;
import com.aliyun.iot.breeze.util.AesCipher;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalBridge;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalConnect;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalConnectParams;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDiscoveryDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalInitData;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalReqMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalRspMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalSubMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalDeviceStateListener;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.PluginConfig;
import com.aliyun.iot.breeze.biz.BreezeHelper;
import com.aliyun.iot.breeze.lpbs.AuthProvider;
import com.aliyun.iot.breeze.lpbs.Plugin;
import com.aliyun.iot.breeze.ota.OtaError;
import com.aliyun.iot.breeze.ota.VersionUtil;
import com.aliyun.iot.breeze.ota.api.ILinkOTABusiness;
import com.aliyun.iot.breeze.ota.entity.FirmwareInfo;
import com.aliyun.kqtandroid.stub.ble.BreezePeer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** SDK jobs J21-J25: BLE channel, Breeze protocol, bind, local-bus plugin, OTA, against BreezePeer. */
@RunWith(RobolectricTestRunner.class)
public class BleBreezeJobsTest {
    /**
     * One address serves the peer, the remote device and the connection notice, so the
     * interceptor's notifyConnection and Breeze's open both refer to the same device.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Replaced in signIn; its received list records every write that reaches it, in order, which
     * is what the frame assertions slice.
     */
    BreezePeer peer;
    BluetoothDevice device;
    /**
     * Shadow of the most recently connected GATT, set by the interceptor; j24 uses it to make
     * later characteristic writes fail.
     */
    ShadowBluetoothGatt link;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions on newer Android levels, so
        // connect and scan calls need them granted.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        peer = new BreezePeer(MAC);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // Runs on each connectGatt to this device. Order matters: the service must be discoverable
        // and the callback that peer.attach builds from the app's callback must be installed
        // before notifyConnection, so the connection event already passes through it.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt g = link = shadowOf(gatt);
            g.addDiscoverableService(peer.service());
            g.setGattCallback(peer.attach(gatt, g.getGattCallback()));
            g.notifyConnection(MAC);
        });
    }

    /** Collects operation results of a channel as "ok" or "error:code". */
    static class Results implements IChannel.OperationCallback {
        final LinkedBlockingQueue<String> q = new LinkedBlockingQueue<>();

        public void onOpSuccess() {
            q.add("ok");
        }

        public void onOpError(int code, String error) {
            q.add("error:" + code);
        }

        /**
         * Returns null after 5 seconds with no result, which then fails the assertEquals against
         * "ok" or an error string.
         */
        String next() throws InterruptedException {
            return q.poll(5, TimeUnit.SECONDS);
        }
    }

    /**
     * Makes up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds plus
     * the time queued tasks take. Idling is needed because main-looper callbacks don't run on
     * their own here. The final assert fails the test if the condition never became true.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the peer through Breeze with a session-key callback and waits for the handshake. */
    IBreezeDevice connect(IAuthCallback auth) throws InterruptedException {
        IBreeze breeze = Factory.createBreeze(RuntimeEnvironment.getApplication());
        breeze.setAuthCallback(auth);
        IBreezeDevice[] out = new IBreezeDevice[1];
        // Only STATE_CONNECTED stores the device, so a disconnect or error callback leaves out[0]
        // null and await fails.
        breeze.open(false, MAC, (d, state, error) -> {
            if (state == BluetoothProfile.STATE_CONNECTED) out[0] = d;
        });
        await(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void j22_frameEncryptSendAndReassemble() throws Exception {
        IBreezeDevice dev = connect(new IAuthCallback() {
            // Left unanswered, so the handshake in this test depends only on the
            // device-session-key request.
            public void requestProductSessionKey(Map<String, String> p, IAuthResultHandler h) {
            }

            public void requestDeviceSessionKey(Map<String, String> p, IAuthResultHandler h) {
                // Answers with the key the peer derives from its secret and the random the SDK
                // passes under PARAM_RANDOM.
                h.onResultComplete(true, BreezePeer.sessionKey(peer.secret, p.get(PARAM_RANDOM)));
            }
        });
        assertTrue(dev.ready());
        // 39 bytes; with 16 payload bytes per 20-byte PDU, as breezeRules shows, that is 16 + 16 +
        // 7, hence three PDUs.
        byte[] text = "forty bytes of request, split in 3 PDUs".getBytes();
        byte[][] answer = new byte[1][];
        int before = peer.received.size();
        // An error value of 1 is the success case here; anything else stores an empty array, which
        // ends the wait but fails the assertArrayEquals.
        dev.sendMessage(text, (error, response) -> answer[0] = error == 1 ? response : new byte[0]);
        await(() -> answer[0] != null);
        assertArrayEquals(text, answer[0]);   // the device echoed it back in 3 PDUs
        // Counting from before keeps the handshake's earlier writes out, so only this message's
        // frames are checked.
        List<byte[]> sent = peer.received.subList(before, peer.received.size());
        assertEquals(3, sent.size());
        assertEquals(0x10, sent.get(0)[0] & 0x10);                  // encrypted bit
        assertEquals(0x20, sent.get(0)[2] & 0xFF);                  // total 3, seq 1
        // The first 16 payload bytes after the 4-byte header must differ from the plaintext, so
        // the payload really is encrypted, not just flagged.
        assertTrue(!Arrays.equals(Arrays.copyOfRange(text, 0, 16), Arrays.copyOfRange(sent.get(0), 4, 20)));
    }

    /** The phone hears the peer's advertisement while Breeze scans. */
    void scan(IBreeze breeze) {
        // The result is queued on the LE scanner shadow before startLeScan, and the list is
        // checked right after stopLeScan with no await, so delivery happens inside startLeScan,
        // exactly once.
        List<String> found = new ArrayList<>();
        IBreeze.LeScanCallBack cb = (d, rssi, record) -> found.add(d.getBluetoothDevice().getAddress());
        // parseFromBytes is a hidden static method, so reflection is used to turn the peer's
        // advertisement bytes into a ScanRecord; -50 is the RSSI and 0 the timestamp.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, peer.advertisement()));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, -50, 0));
        breeze.startLeScan(cb);
        breeze.stopLeScan(cb);
        assertEquals(Arrays.asList(MAC), found);
    }

    void signIn() throws Exception {
        // The cloud is started before login so the login goes to it; settle then lets the login
        // finish. The login outcome isn't checked here, only through later steps that need it.
        Stands.start();
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() {
            }

            public void onLoginFailed(int code, String error) {
            }
        });
        Stands.settle();
        peer = new BreezePeer(MAC);   // the cloud knows the device again after the reset
    }

    @Test
    public void j23_identityOnlineBindUnbind() throws Exception {
        signIn();
        scan(Factory.createBreeze(RuntimeEnvironment.getApplication()));
        // Opened with no auth callback, unlike j22; connect still only returns once
        // STATE_CONNECTED arrives.
        IBreezeDevice dev = connect(null);
        BreezeHelper.BindResult[] bound = new BreezeHelper.BindResult[1];
        // Only a non-null result ends the wait, so a bind that yields no result times out in
        // await.
        BreezeHelper.bindBreezeDevice(dev, null, (result, error) -> bound[0] = result);
        await(() -> bound[0] != null);
        StandInCloud cloud = StandInCloud.get();
        assertTrue(cloud.isBound("13800000000", bound[0].iotId));
        await(() -> !cloud.uploads().isEmpty());   // AliOS activation from the device's version TLV
        // The first upload must target this device's deviceinfo/update topic and carry the version
        // string.
        assertTrue(cloud.uploads().get(0).contains("/sys/pkBreeze01/dnBreeze01/thing/deviceinfo/update") && cloud.uploads().get(0).contains("01023bt"));

        BreezeHelper.DeviceInfo[] info = new BreezeHelper.DeviceInfo[1];
        // getDeviceInfo supplies the DeviceInfo that both the unbind and the signed binds below
        // need.
        BreezeHelper.getDeviceInfo(dev, i -> info[0] = i);
        await(() -> info[0] != null);
        Boolean[] unbound = new Boolean[1];
        BreezeHelper.unBindBreezeDevice(dev, info[0], (ok, error) -> unbound[0] = ok);
        await(() -> unbound[0] != null);
        assertTrue(unbound[0] && !cloud.isBound("13800000000", bound[0].iotId));

        // signed bind straight through the cloud: the device's sign must match its random
        int[] code = new int[2];
        // Both signed binds are issued before a single settle; code[0] and code[1] keep each
        // response's code apart.
        BreezeHelper.bindBreezeDevice(info[0], new IoTCallback() {
            public void onFailure(IoTRequest r, Exception e) {
            }

            public void onResponse(IoTRequest r, IoTResponse res) {
                code[0] = res.getCode();
            }
        });
        // replace alters the sign at every '0', so the second request's sign no longer matches the
        // random and the cloud answers 6301.
        info[0].sign = info[0].sign.replace('0', '1');
        BreezeHelper.bindBreezeDevice(info[0], new IoTCallback() {
            public void onFailure(IoTRequest r, Exception e) {
            }

            public void onResponse(IoTRequest r, IoTResponse res) {
                code[1] = res.getCode();
            }
        });
        Stands.settle();
        assertEquals(200, code[0]);
        assertEquals(6301, code[1]);
        // The valid signed bind restores the binding that the unbind removed.
        assertTrue(cloud.isBound("13800000000", bound[0].iotId));
    }

    @Test
    public void j24_localBusPluginDiscoverConnectAuth() throws Exception {
        signIn();
        // This is the same advertisement setup as scan(), because here the plugin's discovery does
        // the scanning.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, peer.advertisement()));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, -50, 0));
        Plugin plugin = new Plugin();
        PluginConfig config = new PluginConfig();
        config.context = RuntimeEnvironment.getApplication();
        assertTrue(plugin.startPlugin(Plugin.ID, config));
        IPalBridge bridge = plugin.getPalBridge();
        bridge.initBridge(new PalInitData());
        // The auth provider is set before discovery and connect, so the connect step can obtain
        // keys through it.
        bridge.getPalAuthRegister().setAuthProvider(new AuthProvider());

        List<PalDiscoveryDeviceInfo> found = new ArrayList<>();
        // found is checked right after startDiscovery with no await, so results are delivered
        // during the call; 3000 is the discovery time passed in.
        bridge.getPalDiscovery().startDiscovery(3000, found::add);
        assertEquals(1, found.size());
        assertEquals("2", found.get(0).modelType);
        assertEquals(MAC, found.get(0).deviceInfo.deviceId);

        IPalConnect connect = bridge.getPalConnect(found.get(0).deviceInfo);
        Map<String, Object>[] loaded = new Map[1];
        // Code 0 stores the device info; any other code stores an empty map, which ends the wait
        // and then fails the field checks.
        connect.startConnect(new PalConnectParams(), (code, info, dev) -> loaded[0] = code == 0 ? info : new java.util.HashMap<>());
        await(() -> loaded[0] != null);   // keyed through the cloud's /awss/cipher/get, then TLV + firmware version
        assertEquals("dnBreeze01", loaded[0].get("deviceName"));
        assertEquals("00001234", loaded[0].get("clientId"));
        assertEquals("1.0.0", loaded[0].get("version"));
        assertTrue(connect.isDeviceConnected(found.get(0).deviceInfo));

        PalReqMessage req = new PalReqMessage();
        req.payload = "ping".getBytes();
        PalRspMessage[] rsp = new PalRspMessage[1];
        // The peer echoes the payload, so the response must carry the same bytes.
        connect.asyncSendRequest(req, m -> rsp[0] = m);
        await(() -> rsp[0] != null);
        assertArrayEquals("ping".getBytes(), rsp[0].payload);
        assertEquals(0x10, peer.received.get(peer.received.size() - 1)[0] & 0x10);   // sent encrypted
        link.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN); // the write fails: answered as a failure
        PalRspMessage[] failed = new PalRspMessage[1];
        connect.asyncSendRequest(req, m -> failed[0] = m);
        await(() -> failed[0] != null);
        // The failed write is answered with code 1 rather than left pending, which is what lets
        // await finish.
        assertEquals(1, failed[0].code);
        // Restored so the subscribe and reconnect steps can write again.
        link.setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);

        PalSubMessage sub = new PalSubMessage();
        // The topic is built from the discovered productModel and the MAC, in the
        // /sys/<product>/<device>/thing/model/up_raw form.
        sub.topic = "/sys/" + found.get(0).deviceInfo.productModel + "/" + MAC + "/thing/model/up_raw";
        PalRspMessage[] subscribed = new PalRspMessage[1], pushed = new PalRspMessage[1];
        connect.subscribe(sub, m -> subscribed[0] = m, m -> pushed[0] = m);
        // Read with no await, so the subscribe result is delivered during the subscribe call.
        assertEquals(0, subscribed[0].code);
        // The peer pushes data on its own; it must reach the push listener, not the subscribe
        // callback.
        peer.report("up".getBytes());
        await(() -> pushed[0] != null);
        assertArrayEquals("up".getBytes(), pushed[0].payload);

        // a state listener registers again after the link is stopped and reopened
        PalDeviceStateListener states = (info, state) -> { };
        // Registration must succeed both before stopConnect and after the reconnect at the end.
        assertTrue(connect.regDeviceStateListener(found.get(0).deviceInfo, states));
        connect.stopConnect(found.get(0).deviceInfo);
        Map<String, Object>[] reloaded = new Map[1];
        connect.startConnect(new PalConnectParams(), (code, info, dev) -> reloaded[0] = code == 0 ? info : null);
        await(() -> reloaded[0] != null);
        assertTrue(connect.regDeviceStateListener(found.get(0).deviceInfo, states));
    }

    @Test
    public void j25_firmwareUpdateOverBle() throws Exception {
        signIn();
        scan(Factory.createBreeze(RuntimeEnvironment.getApplication()));
        IBreezeDevice dev = connect(null);
        BreezeHelper.BindResult[] bound = new BreezeHelper.BindResult[1];
        BreezeHelper.bindBreezeDevice(dev, null, (result, error) -> bound[0] = result);
        await(() -> bound[0] != null);
        // Seed 7 makes the 1000-byte image the same on every run.
        byte[] image = new byte[1000];
        new java.util.Random(7).nextBytes(image);
        StandInCloud.get().publishFirmware("pkBreeze01", "1.1.0", image);

        ILinkOTABusiness ota = com.aliyun.iot.breeze.ota.api.Factory.create(dev);
        // init is called before inquiryNewVersion and startUpgrade.
        ota.init();
        String[] offer = new String[1];
        ota.inquiryNewVersion(bound[0].iotId, (has, version, desc) -> offer[0] = has + " " + desc);
        await(() -> offer[0] != null);
        // Passing offer[0] as the message shows the actual text if the check fails; the
        // description must name the published version.
        assertTrue(offer[0], offer[0].startsWith("true") && offer[0].contains("1.1.0"));

        // A copy-on-write list lets upgrade callbacks append while await reads from the test
        // thread.
        List<String> notes = new java.util.concurrent.CopyOnWriteArrayList<>();
        ota.startUpgrade(bound[0].iotId, false, "", (type, error) -> notes.add(type + ":" + error.getCode()));
        // The wait ends on either a 5 note with code 0 or one with Integer.MAX_VALUE, so a failed
        // upgrade stops waiting and the next assert prints all notes.
        await(() -> notes.contains("5:0") || notes.contains("5:" + Integer.MAX_VALUE));
        assertTrue(notes.toString(), notes.contains("5:0"));
        // The peer must have assembled exactly the published bytes, then switched to the new
        // version.
        assertArrayEquals(image, peer.image.toByteArray());
        assertTrue(peer.rebooted && peer.firmware.equals("1.1.0"));
        await(() -> StandInCloud.get().otaProgress().toString().contains("100")); // the progress report is sent on its own
    }

    @Test
    public void otaRules_versionsWindowsErrors() {
        // Parts compare as numbers, not strings: 10 > 9 decides before the third part is read.
        assertTrue(VersionUtil.newer("1.10", "1.9.5"));
        // A trailing .0 makes no difference in either direction, so neither version counts as
        // newer.
        assertTrue(!VersionUtil.newer("1.2", "1.2.0") && !VersionUtil.newer("1.2.0", "1.2"));
        assertEquals(BreezePeer.crc16(new byte[]{1, 2, 3}), Util.crc16ccitt_0xFFFF(new byte[]{1, 2, 3}));
        FirmwareInfo f = new FirmwareInfo();
        f.version = "1.0";
        f.size = 0x12345;
        f.crc = 0xABCD;
        // Traced: "1.0" as ASCII 31 2E 30 plus a 0 terminator, size 0x12345 little-endian as 45 23
        // 01 00, then crc 0xABCD little-endian as CD AB.
        assertArrayEquals(new byte[]{0x31, 0x2E, 0x30, 0, 0x45, 0x23, 1, 0, (byte) 0xCD, (byte) 0xAB}, f.toPayload());
        assertEquals(605, ILinkOTABusiness.IOtaError.ERROR_TRANSMIT);
        assertTrue(OtaError.toCodeString(603).length() > 0);
    }

    @Test
    public void breezeRules_pduHeaderFramesAesCrc() {
        Pdu p = Pdu.parse(new byte[]{0x35, 0x02, 0x21, 2, 7, 8});   // version 1, encrypted, msgId 5, total 3, seq 2
        assertEquals(5, p.getMsgId());
        assertTrue(p.isEncrypt());
        // A length of 2 matches the two bytes 7 and 8 after the 4-byte header.
        assertEquals(2, p.getLength());
        assertTrue(!Pdu.parse(new byte[]{0x10, Pdu.DEV_KEY, 0, 0}).isEncrypt());   // key frames forced plaintext
        assertNull(Pdu.parse(new byte[]{0, 1, 0, 9}));                            // length beyond bytes

        AesCipher aes = new AesCipher();
        // A 16-byte key.
        aes.init("0123456789abcdef".getBytes());
        byte[] text = new byte[40];
        for (int i = 0; i < 40; i++) text[i] = (byte) i;
        // 40 bytes in 20-byte frames with 4-byte headers give 16 + 16 + 8, so three frames and a
        // last length of 8.
        List<Pdu> frames = BreezeMessage.build(0, true, 3, Pdu.REQUEST, text, 20, aes);
        assertEquals(3, frames.size());
        assertEquals(8, frames.get(2).getLength());
        assertEquals(20, frames.get(2).getRaw().length);   // short last frame padded
        List<byte[]> got = new ArrayList<>();
        BreezeMessage.Assembler asm = new BreezeMessage.Assembler("t", aes);
        asm.setListener(m -> got.add(m.getPayload()));
        asm.feed(frames.get(1).getRaw());   // out of order: dropped
        // Feeding all three frames after the stray one yields exactly one message, so the dropped
        // frame left no partial state behind.
        for (Pdu f : frames) asm.feed(f.getRaw());
        assertEquals(1, got.size());
        assertArrayEquals(text, got.get(0));
        // a message cut short by a lost pdu: the next message's first pdu starts it anew
        byte[] next = new byte[40];
        for (int i = 0; i < 40; i++) next[i] = (byte) (100 + i);
        asm.feed(frames.get(0).getRaw());
        asm.feed(frames.get(1).getRaw());   // third pdu lost
        // Message 4's first PDU discards the unfinished message 3, and its three frames complete a
        // second message.
        for (Pdu f : BreezeMessage.build(0, true, 4, Pdu.REQUEST, next, 20, aes)) asm.feed(f.getRaw());
        assertEquals(2, got.size());
        assertArrayEquals(next, got.get(1));
        assertEquals(16, aes.encrypt(new byte[5]).length);   // a short block is zero-padded
        try {
            // Input longer than one 16-byte block is rejected with a RuntimeException rather than
            // padded.
            AesCipher.padTo16(new byte[17]);
            fail();
        } catch (RuntimeException expected) {
        }
        // 0x29B1 is the standard check value of CRC-16/CCITT with initial value 0xFFFF over
        // "123456789".
        assertEquals(0x29B1L, Util.crc16ccitt_0xFFFF("123456789".getBytes()));
        // The 16-bit form "2902" resolves to the full client characteristic configuration
        // descriptor UUID.
        assertEquals(BtUuid.DESCRIPTOR_CHARA_CONFIG, Util.toUuid("2902"));
    }

    @Test
    public void j21_openGattChannelAndRunQueuedOperations() throws Exception {
        // Manager callbacks are posted through this main-looper handler, which is why the looper
        // is idled before reading states.
        BleDeviceManager manager = new BleDeviceManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        List<Object[]> states = new ArrayList<>();
        manager.open(device, (status, action, d) -> states.add(new Object[]{status, action, d}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothProfile.STATE_CONNECTED, states.get(0)[1]);
        // The third callback argument carries the BleDevice whose GATT the channel wraps.
        BleDevice ble = (BleDevice) states.get(0)[2];
        BluetoothGatt gatt = ble.getGatt();

        BleChannel channel = new BleChannel(ble);
        Results r = new Results();
        BluetoothGattCharacteristic indicate = gatt.getService(BreezePeer.SERVICE).getCharacteristic(BreezePeer.INDICATE);
        // The indication enable and the write are queued together, and the two "ok" results below
        // come back in that order.
        channel.enableIndication(true, indicate, r);
        channel.writeCharacteristic(gatt.getService(BreezePeer.SERVICE).getCharacteristic(BreezePeer.WRITE), new byte[]{1, 2, 3}, r);
        assertEquals("ok", r.next());
        assertEquals("ok", r.next());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, indicate.getDescriptor(BtUuid.DESCRIPTOR_CHARA_CONFIG).getValue());
        // Index 0 holds this write because nothing else was written to the peer in this test.
        assertArrayEquals(new byte[]{1, 2, 3}, peer.received.get(0));

        // the link drops: the device leaves the manager, queued writes fail with code 3
        shadowOf(gatt).notifyDisconnection(MAC);
        // Idling delivers the disconnection callback, which must be the last state recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, states.get(states.size() - 1)[1]);
        channel.writeCharacteristic(gatt.getService(BreezePeer.SERVICE).getCharacteristic(BreezePeer.WRITE), new byte[]{4}, r);
        assertEquals("error:3", r.next());
        manager.close(MAC, (status, action, d) -> states.add(new Object[]{status, action, d}));
        // Read without idling, so close calls back at once; the device is reported as null because
        // the manager has already dropped it.
        assertNull(states.get(states.size() - 1)[2]);
        channel.close();
    }
}
