/*
 * Runs phone-AP provisioning under Robolectric. Each test logs in, resets the LAN-device and
 * add-device singletons, and starts a StandInRouter serving a "home" network. Shadows report the
 * phone as connected to that Wi-Fi with the same SSID and BSSID. Callbacks append their outcomes
 * as strings to results, and until() pumps background work and the main looper until a condition
 * holds. The assertions then compare those strings and the CoAP requests the router recorded. The
 * method names fix the run order, so test a always runs before test b.
 */
package com.aliyun.kqtandroid.ilop.demo.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.ConfigCallback;
import com.aliyun.alink.business.devicecenter.DeviceConfigParams;
import com.aliyun.alink.business.devicecenter.PhoneApConfigStrategy;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.api.hotspot.HotspotHelper;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.extbone.BoneHotspotHelper;
import com.aliyun.alink.business.devicecenter.utils.WifiManagerUtil;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.ilop.demo.Stands;
import com.aliyun.kqtandroid.stub.device.StandInRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static com.aliyun.kqtandroid.ilop.demo.sdk.ThingPluginJobsTest.calls;
import static com.aliyun.kqtandroid.ilop.demo.sdk.ThingPluginJobsTest.plugin;
import static com.aliyun.kqtandroid.ilop.demo.sdk.ThingPluginJobsTest.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SDK job J16: phone-AP provisioning (strategy and HotspotHelper) and the hotspot JS plugin, against the
 * stand-in device on the phone's hotspot (StandInRouter) and the stand-in cloud's cipher path. Ordered:
 * the helper's old flow (switchAP) marks the shared strategy for good, as the code does.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneApJobsTest {
    /**
     * PK and DN are the device registered in setUp and placed on the router in test a; BSSID is
     * given both to the router's network and to the shadowed WifiInfo, so the two agree.
     */
    static final String PK = "a14RgBqVG2p", DN = "kqt_ap1", BSSID = "02:1a:11:f0:00:01";
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, so entries added by callbacks off the test thread can be read while
     * until() polls it.
     */
    final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Records each callback as one string, in arrival order: "ok <deviceName> <token>", "fail
     * <code>/<subcode>", or the ProvisionStatus name; the assertions match these shapes.
     */
    final ConfigCallback cb = new ConfigCallback() {
        public void onSuccess(Object r) { results.add("ok " + ((DeviceInfo) r).deviceName + " " + ((DeviceInfo) r).token); }
        public void onFailure(DCErrorCode e) { results.add("fail " + e.code + "/" + e.subcode); }
        public void onStatus(ProvisionStatus s) { results.add(s.name()); }
    };
    /**
     * A new router from each setUp; it keeps every request it receives, read back through
     * received().
     */
    StandInRouter router;

    @Before
    public void setUp() throws Exception {
        Stands.start();
        // The callbacks ignore the outcome; Stands.settle() right after gives pending login work
        // the chance to finish before any provisioning call.
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() { }
            public void onLoginFailed(int code, String error) { }
        });
        Stands.settle();
        // Clears devices and add-device state left in these singletons by an earlier test.
        LocalDeviceMgr.getInstance().reset();
        AddDeviceBiz.reset();
        router = StandInRouter.start();
        // The network's name, BSSID and password match params() and the shadowed connection below.
        router.network("home", BSSID, "secret");
        // Registers PK/DN with the cloud using the same secret "s3cret" that router.apDevice is
        // given later.
        StandInCloud.get().addBleDevice("00f1", PK, DN, "s3cret");
        // ConnectivityManager now reports an active, connected Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The current connection reports SSID "home" and the router's BSSID.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID(BSSID);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Every test starts with the hotspot reported off; test a switches it on before each
        // startConfig.
        WifiManagerUtil.userHotspot(app, false);
    }

    /**
     * Polls at most 100 rounds, each settling background work and advancing the main looper by 20
     * ms, so about 2 s of looper time at most. If done never holds it returns quietly and leaves
     * the failure to the next assertion.
     */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Stands.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Config for product pk on "home" with the router's password; passing a different pk lets test
     * a request a product no device on the hotspot has.
     */
    static DeviceConfigParams params(String pk) {
        DeviceConfigParams p = new DeviceConfigParams();
        p.productKey = pk;
        p.ssid = "home";
        p.password = "secret";
        return p;
    }

    @Test
    public void a_strategyFindsTheDeviceOnTheHotspotAndSendsItToTheRouter() throws Exception {
        // rule: the code cannot start the hotspot above SDK 24 (60105); it asks the user to
        HotspotHelper.getInstance().setupWifiAP(app, new HotspotHelper.IWiFiAPEnableListener() {
            public void onFail(DCErrorCode e) { results.add("fail " + e.code + "/" + e.subcode); }
            public void onEnable() { results.add("enabled"); }
            public void onFail() { }
        });
        until(() -> !results.isEmpty());
        assertEquals("[fail 101601/60105]", results.toString());
        results.clear();
        // The last argument reappears as cipherType in the switchap request checked below.
        router.apDevice(PK, DN, "s3cret", "0f3a9c", "3");
        // Reports the hotspot as on, since the setupWifiAP call above could not enable it.
        WifiManagerUtil.userHotspot(app, true);
        PhoneApConfigStrategy.getInstance().startConfig(cb, params(PK));
        // Status entries may arrive before the success entry; the loop waits for the "ok " one.
        until(() -> results.toString().contains("ok "));
        // The success entry must be the last one, with the device name and a 32-character token.
        assertTrue(results.toString(), results.get(results.size() - 1).matches("ok kqt_ap1 \\w{32}"));
        assertTrue(results.toString(), results.containsAll(java.util.Arrays.asList("PAP_PROVISION_FOUND_CONN_DEV", "PAP_PROVISION_SWITCH_AP_SUCCESS")));
        // the CoAP requests: {id, version, method, params}; the password goes encrypted under the cloud's key
        String all = String.join("\n", router.received());
        assertTrue(all, all.contains("/sys/awss/device/info/get {\"id\":\"") && all.contains("\"method\":\"awss.device.info.get\",\"params\":{},\"version\":\"1.0\"}"));
        assertTrue(all.contains("/sys/" + PK + "/" + DN + "/awss/event/wifilist/get {\"id\""));
        // Cuts the log at the switchap request; matches() must cover the whole remainder, so
        // switchap has to be the last request recorded.
        String sw = all.substring(all.indexOf("/awss/device/switchap "));
        assertTrue(sw, sw.matches("\\S+ \\{\"id\":\"\\d+\",\"method\":\"awss.device.switchap\",\"params\":\\{[^}]*},\"version\":\"1.0\"}"));
        // The keys are checked one at a time because their order inside params is not fixed;
        // passwd must be 32 upper-case hex digits rather than the plain "secret".
        for (String kv : new String[]{"\"passwd\":\"[0-9A-F]{32}\"", "\"ssid\":\"home\"", "\"cipherType\":\"3\"", "\"token\":\"\\w{32}\""})
            assertTrue(kv, sw.matches(".*" + kv + ".*"));
        assertTrue(!PhoneApConfigStrategy.getInstance().isWifiApEnabled()); // the hotspot is closed again

        // rule: a device of another product is not sent anywhere; the run ends with no device found
        results.clear();
        // A device of PK, while the run below asks for "otherPk", so the device found does not
        // match the requested product.
        router.apDevice(PK, "kqt_ap2", "s3cret", "77", "3");
        WifiManagerUtil.userHotspot(app, true);
        PhoneApConfigStrategy.getInstance().startConfig(cb, params("otherPk"));
        // The count includes the first run's requests, because the router log is not cleared
        // between the two runs.
        until(() -> router.received().size() > 4); // asked twice, answered by the other device
        // Moves the main looper 60 s on so the search period ends and the strategy reports the
        // no-device failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The exact list check below shows stopConfig after the failure adds no further callback.
        PhoneApConfigStrategy.getInstance().stopConfig();
        assertEquals("[fail 101617/61705]", results.toString());
        // No switchap request was ever addressed to kqt_ap2.
        assertTrue(!String.join("\n", router.received()).contains("kqt_ap2/awss/device/switchap"));
    }

    @Test
    public void b_hotspotPluginDiscoversAndSwitchesTheDevice() throws Exception {
        BoneHotspotHelper h = plugin(new BoneHotspotHelper());
        // With the hotspot still reported off from setUp, autoSetupHotspot answers with a failure
        // result.
        calls(h, "autoSetupHotspot");
        until(() -> seen.size() > 1);
        assertTrue(seen.get(1).contains("\"method\":\"autoSetupHotspotResult\"") && seen.get(1).contains("failure"));
        // The random "5e1d" and cipherType "3" given here are echoed back in
        // discoverDevicesResult.
        router.apDevice(PK, DN, "s3cret", "5e1d", "3");
        calls(h, "discoverDevices");
        until(() -> seen.size() > 1);
        assertTrue(seen.get(1), seen.get(1).matches("emit BoneHotspotHelper \\{\"result\":\\{\"devices\":\\[\\{.*\"productKey\":\"a14RgBqVG2p\",\"deviceName\":\"kqt_ap1\".*"
                + "\"random\":\"5e1d\",\"cipherType\":\"3\",\"ip\":\"127.0.0.1\"}]},\"method\":\"discoverDevicesResult\"}"));
        // the page hands the found device back as it came, version included
        JSONObject device = new JSONObject(seen.get(1).substring(seen.get(1).indexOf('{'))).getJSONObject("result").getJSONArray("devices").getJSONObject(0);
        // awssVer comes back as a string holding JSON, with the ap version 2.0.
        assertTrue(device.toString(), device.getString("awssVer").contains("\"ap\":\"2.0\""));
        calls(h, "stopDiscoverDevices");
        // The discovered JSON object is passed back unchanged, together with the network the
        // device should join.
        calls(h, "switchToAccessPoint", device, new JSONObject("{ssid:'home',password:'secret'}"));
        // Waits for two more entries: the switch result and a precheckEvent emitted by
        // BoneAddDeviceBiz.
        until(() -> seen.size() > 3);
        assertTrue(seen.toString(), seen.get(1).contains("\"result\":{\"result\":\"success\"},\"method\":\"switchToAccessPointResult\""));
        assertTrue(seen.get(2).startsWith("emit BoneAddDeviceBiz") && seen.get(2).contains("precheckEvent"));
        // After the switch, the device must appear among LocalDeviceMgr's LAN devices, which setUp
        // emptied.
        until(() -> !LocalDeviceMgr.getInstance().getLanDevices().isEmpty());
        assertEquals(DN, LocalDeviceMgr.getInstance().getLanDevices().get(0).deviceName);
        // rule: productKey, random, cipherType and ip are required
        assertEquals("fail PARAMS_ERROR Key property empty.", calls(h, "switchToAccessPoint", new JSONObject("{productKey:'" + PK + "'}"),
                new JSONObject("{ssid:'home',password:'secret'}")));
    }
}
