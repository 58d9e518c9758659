/*
 * Drives the add-device and LAN-discovery bridge plugins end to end under Robolectric. Plugin
 * methods are called through the shared helpers from ThingPluginJobsTest, which return "ok …" or
 * "fail …" strings, and the events the plugins emit are read back from seen by index. A shadowed
 * Wi-Fi connection is set up before SSID and band queries, and a device is registered with
 * AddDeviceBiz.pairingDevice before provisioning. That device is what provisioning reports and
 * what LAN discovery lists afterwards.
 */
package com.aliyun.kqtandroid.ilop.demo.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.extbone.BoneAddDeviceBiz;
import com.aliyun.alink.business.devicecenter.extbone.BoneLocalDeviceMgr;
import com.aliyun.kqtandroid.ilop.demo.Stands;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import static com.aliyun.kqtandroid.ilop.demo.sdk.ThingPluginJobsTest.call;
import static com.aliyun.kqtandroid.ilop.demo.sdk.ThingPluginJobsTest.calls;
import static com.aliyun.kqtandroid.ilop.demo.sdk.ThingPluginJobsTest.plugin;
import static com.aliyun.kqtandroid.ilop.demo.sdk.ThingPluginJobsTest.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK job J15: the add-device and LAN-discovery JS plugins. */
@RunWith(RobolectricTestRunner.class)
public class AddDevicePluginJobsTest {
    @Before
    public void setUp() throws Exception {
        Stands.start();
        // Static pairing and LAN device state is reset after Stands.start, so a device paired in
        // one test does not show up in the next.
        AddDeviceBiz.reset();
        LocalDeviceMgr.getInstance().reset();
    }

    /**
     * Makes the shadowed ConnectivityManager report a connected TYPE_WIFI network and the shadowed
     * WifiManager report the given SSID, so the plugin's SSID and band queries have a connection
     * to read.
     */
    private static void onWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // 2437 MHz lies in the 2.4 GHz band, which is why getWifiType later answers "2.4g".
        shadowOf(info).setFrequency(2437);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void addsADeviceToTheRouterAndFindsItOnTheLan() throws Exception {
        BoneAddDeviceBiz biz = plugin(new BoneAddDeviceBiz());
        // No active network has been set yet, so the SSID query fails with NO_WIFI.
        assertEquals("fail NO_WIFI 当前连接不是WiFi网络", calls(biz, "getCurrentSsid"));
        onWifi("home");
        assertEquals("ok {\"ssid\":\"home\"}", calls(biz, "getCurrentSsid"));
        assertEquals("ok {\"wifiType\":\"2.4g\"}", calls(biz, "getWifiType"));
        // Registers the device with the SSID and password that toggleProvision passes below; the
        // second test passes "wrong" instead and the flow times out.
        AddDeviceBiz.pairingDevice("a14RgBqVG2p", "kqt_k1_new", "home", "secret");
        call(biz, "setDevice", "{productKey:'a14RgBqVG2p',awssVer:'{\"zconfig\":\"2.0\"}'}");
        calls(biz, "startAddDevice");
        // startAddDevice emits its events in order: the successful pre-check first, then the
        // provision-prepare event.
        assertTrue(seen.get(0).contains("\"eventName\":\"precheckEvent\"") && seen.get(0).contains("\"result\":\"success\""));
        assertTrue(seen.get(1).contains("provisionPrepareEvent"));
        assertTrue(calls(biz, "toggleProvision", "home", "secret", "x").contains("provisioningEvent"));
        // The last emitted event is the provision result, carrying a 32-digit lowercase hex token
        // and the registered device name.
        assertTrue(seen.get(seen.size() - 1).matches("emit BoneAddDeviceBiz .*\"token\":\"[0-9a-f]{32}\".*\"deviceName\":\"kqt_k1_new\".*provisionResultEvent.*"));
        assertEquals("ok {\"state\":\"PROVISION_SUCCESS\"}", calls(biz, "getProcedureState"));

        BoneLocalDeviceMgr lan = plugin(new BoneLocalDeviceMgr());
        // The device provisioned above is now listed by the LAN device manager.
        assertTrue(calls(lan, "getLANDevices").contains("\"deviceName\":\"kqt_k1_new\""));
        assertTrue(call(lan, "startDiscoveryWithFilter", "{productKey:'a14RgBqVG2p'}").contains("discoverDevicesResult"));
        // A filter on a different product key emits no discovery result, so only matching product
        // keys are reported.
        assertTrue(!call(lan, "startDiscoveryWithFilter", "{productKey:'other'}").contains("discoverDevicesResult"));
    }

    @Test
    public void wrongPasswordTimesOutAndTimeoutParsing() throws Exception {
        onWifi("home");
        AddDeviceBiz.pairingDevice("a14RgBqVG2p", "kqt_k1_new", "home", "secret");
        BoneAddDeviceBiz biz = plugin(new BoneAddDeviceBiz());
        call(biz, "setDevice", "{productKey:'a14RgBqVG2p'}");
        calls(biz, "startAddDevice");
        calls(biz, "toggleProvision", "home", "wrong", "0"); // < 1: 60 s
        // Idling 59 s and then 1 s brackets the 60 s limit: one second before it the flow is still
        // PROVISIONING, and once it passes the timeout event with code 101617 has been emitted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("ok {\"state\":\"PROVISIONING\"}", calls(biz, "getProcedureState"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(seen.toString().contains("\"code\":\"101617\""));
        // After the timeout, a further toggleProvision, even with the right password, is refused
        // with SDK_ERROR.
        assertTrue(calls(biz, "toggleProvision", "home", "secret", "5").startsWith("fail SDK_ERROR"));
        // no product key: the pre-check fails
        call(biz, "setDevice", "{}");
        // The failed pre-check is reported in startAddDevice's own result, carrying code 101602.
        assertTrue(calls(biz, "startAddDevice").contains("\"code\":\"101602\""));
    }
}
