package com.aliyun.kqtandroid.ilop.demo;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.ble.BleChannel;
import com.aliyun.iot.ble.BleDevice;
import com.aliyun.iot.ble.BleDeviceManager;
import com.aliyun.iot.ble.IChannel;
import com.aliyun.iot.ble.util.BtUuid;
import com.aliyun.kqtandroid.stub.ble.BreezePeer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK jobs J21-J25: BLE channel, Breeze protocol, bind, local-bus plugin, OTA, against BreezePeer. */
@RunWith(RobolectricTestRunner.class)
public class BleBreezeJobsTest {
    static final String MAC = "AA:BB:CC:DD:EE:01";
    BreezePeer peer;
    BluetoothDevice device;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        peer = new BreezePeer(MAC);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt g = shadowOf(gatt);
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

        String next() throws InterruptedException {
            return q.poll(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void j21_openGattChannelAndRunQueuedOperations() throws Exception {
        BleDeviceManager manager = new BleDeviceManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        List<Object[]> states = new ArrayList<>();
        manager.open(device, (status, action, d) -> states.add(new Object[]{status, action, d}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothProfile.STATE_CONNECTED, states.get(0)[1]);
        BleDevice ble = (BleDevice) states.get(0)[2];
        BluetoothGatt gatt = ble.getGatt();

        BleChannel channel = new BleChannel(ble);
        Results r = new Results();
        BluetoothGattCharacteristic indicate = gatt.getService(BreezePeer.SERVICE).getCharacteristic(BreezePeer.INDICATE);
        channel.enableIndication(true, indicate, r);
        channel.writeCharacteristic(gatt.getService(BreezePeer.SERVICE).getCharacteristic(BreezePeer.WRITE), new byte[]{1, 2, 3}, r);
        assertEquals("ok", r.next());
        assertEquals("ok", r.next());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, indicate.getDescriptor(BtUuid.DESCRIPTOR_CHARA_CONFIG).getValue());
        assertArrayEquals(new byte[]{1, 2, 3}, peer.received.get(0));

        // the link drops: the device leaves the manager, queued writes fail with code 3
        shadowOf(gatt).notifyDisconnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, states.get(states.size() - 1)[1]);
        channel.writeCharacteristic(gatt.getService(BreezePeer.SERVICE).getCharacteristic(BreezePeer.WRITE), new byte[]{4}, r);
        assertEquals("error:3", r.next());
        manager.close(MAC, (status, action, d) -> states.add(new Object[]{status, action, d}));
        assertNull(states.get(states.size() - 1)[2]);
        channel.close();
    }
}
