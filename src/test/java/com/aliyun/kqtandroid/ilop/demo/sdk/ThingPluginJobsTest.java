/*
 * Drives the device JS plugins BoneThing, BoneGroup, BoneSubDeviceService and BoneThingDiscovery
 * the way a page would, and checks their answers and events as strings. Each plugin is initialized
 * against PAGE, whose emitted events go into the shared seen list, and CB records each success and
 * failure there too. call and calls clear seen, invoke one method, let Stands.settle() run pending
 * work, then return the recorded lines joined by newlines. Before every test, setUp starts Stands,
 * resets discovery, logs in, opens the mobile channel and settles, so that work is done before any
 * plugin is called.
 */
package com.aliyun.kqtandroid.ilop.demo.sdk;

import android.app.Activity;

import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectConfig;
import com.aliyun.alink.linksdk.tmp.extbone.BoneGroup;
import com.aliyun.alink.linksdk.tmp.extbone.BoneSubDeviceService;
import com.aliyun.alink.linksdk.tmp.extbone.BoneThing;
import com.aliyun.alink.linksdk.tmp.extbone.BoneThingDiscovery;
import com.aliyun.alink.linksdk.tmp.service.DevDiscoveryService;
import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.IJSBridge;
import com.aliyun.alink.sdk.jsbridge.methodexport.BaseBonePlugin;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.ilop.demo.Stands;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** SDK job J14: the device ("thing") JS plugins over the stand-in thing SDK and cloud. */
@RunWith(RobolectricTestRunner.class)
public class ThingPluginJobsTest {
    /**
     * Device ids used as iotIds; the group test puts both into group g1.
     */
    static final String K1 = "SIk1Lq0a14RgBqVG2p0001", K1P = "SIk1pa1Q0aBOL1Fn000002";
    /** What the page saw: "ok <data>", "fail <code> <message>", "emit <name> <data>". */
    public static final List<String> seen = new ArrayList<>();

    /**
     * Only emit records anything; getCurrentActivity gives null and reload does nothing.
     */
    public static final IJSBridge PAGE = new IJSBridge() {
        public void emit(String name, JSONObject data) { seen.add("emit " + name + " " + data); }
        public Activity getCurrentActivity() { return null; }
        public void reload() { }
    };

    /**
     * Each failed overload reduces to code and message, dropping the extra string and JSON, so
     * assertions compare only those two.
     */
    public static final BoneCallback CB = new BoneCallback() {
        public void success(JSONObject data) { seen.add("ok " + data); }
        public void failed(String c, String m) { seen.add("fail " + c + " " + m); }
        public void failed(String c, String m, String s) { failed(c, m); }
        public void failed(String c, String m, String s, JSONObject r) { failed(c, m); }
    };

    /**
     * Gives the plugin the application context and PAGE before any call, then returns the same
     * instance so it can be used inline.
     */
    public static <T extends BaseBonePlugin> T plugin(T p) {
        p.onInitialize(RuntimeEnvironment.getApplication(), PAGE);
        return p;
    }

    /**
     * Wraps the text in one JSONObject argument; org.json's lenient parser accepts unquoted keys
     * and single quotes, as in {iotId:'...'}.
     */
    public static String call(BaseBonePlugin p, String method, String json) throws Exception {
        return calls(p, method, new JSONObject(json));
    }

    /**
     * Clears seen first so the result holds only this call's output. The assertion fails if p.call
     * returns false, and settle lets asynchronous replies arrive before the lines are joined.
     */
    public static String calls(BaseBonePlugin p, String method, Object... args) throws Exception {
        seen.clear();
        assertTrue(p.call(method, args, CB));
        Stands.settle();
        return String.join("\n", seen);
    }

    @Before
    public void setUp() throws Exception {
        Stands.start();
        // reset() is static, so it clears discovery state left over from earlier tests.
        DevDiscoveryService.reset();
        // The login callbacks ignore the outcome; the settle at the end of setUp is what waits for
        // login.
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() { }
            public void onLoginFailed(int code, String error) { }
        });
        // Only appkey is set on the channel config.
        MobileConnectConfig cfg = new MobileConnectConfig();
        cfg.appkey = "k";
        MobileChannel.getInstance().startConnect(RuntimeEnvironment.getApplication(), cfg, null);
        Stands.settle();
    }

    @Test
    public void thingReadsSetsAndForwardsDeviceMessages() throws Exception {
        BoneThing t = plugin(new BoneThing());
        // Matched loosely: code 200, with the property name somewhere after it.
        assertTrue(call(t, "getProps", "{iotId:'" + K1 + "'}").matches("ok \\{\"code\":200.*CircuitBreakerReclosingState.*"));
        assertTrue(call(t, "setProps", "{iotId:'" + K1 + "',items:{CircuitBreakerReclosingState:0}}").startsWith("ok {\"code\":200"));
        // Checks that the write reached StandInCloud, not only that the reply said 200.
        assertEquals(0, ((Number) StandInCloud.get().property(K1, "CircuitBreakerReclosingState")).intValue());
        assertTrue(call(t, "getStatus", "{iotId:'" + K1 + "'}").contains("\"status\":1"));
        assertTrue(call(t, "getTsl", "{iotId:'" + K1 + "'}").contains("OverVoltage"));
        // rules: no iotId -> PARAMS_ERROR without a request; a cloud refusal -> failed(code, message)
        assertEquals("fail PARAMS_ERROR thing id cannot be empty", call(t, "getProps", "{}"));
        // An identifier with no value is refused by the plugin with PARAMS_ERROR.
        assertEquals("fail PARAMS_ERROR cannot get corret identifier or value", call(t, "callService", "{iotId:'" + K1 + "',identifier:'mrrpc'}"));
        // An unknown iotId comes back from the cloud as failed with code 6205.
        assertTrue(call(t, "getProps", "{iotId:'nope'}").startsWith("fail 6205"));
        // Both local-connection calls reach success; the outcome is carried inside data.
        assertEquals("ok {\"code\":200,\"message\":\"success\",\"data\":{\"state\":2}}", call(t, "getLocalConnectionState", "{iotId:'" + K1 + "'}"));
        assertEquals("ok {\"code\":200,\"message\":\"success\",\"data\":{\"result\":\"failure\"}}", call(t, "startLocalConnect", "{iotId:'" + K1 + "'}"));
        // subscribed: the device's pushes reach the page as events, routed by topic
        assertTrue(call(t, "subscribeAll", "{iotId:'" + K1 + "'}").startsWith("ok"));
        // Cleared so that only the pushed messages remain.
        seen.clear();
        // Three pushes in order (a property report, going offline, an event); each should become
        // one emit, in the same order.
        StandInCloud.get().deviceReports(K1, Collections.singletonMap("CircuitBreakerReclosingState", (Object) 1));
        StandInCloud.get().setOnline(K1, false);
        StandInCloud.get().raiseEvent(K1, "OverVoltage", 1L);
        Stands.settle();
        assertEquals(3, seen.size());
        assertTrue(seen.get(0).startsWith("emit BoneThingPropertiesChange") && seen.get(0).contains(K1));
        assertTrue(seen.get(1).startsWith("emit BoneThingStatusChange"));
        assertTrue(seen.get(2).startsWith("emit BoneThingEvent") && seen.get(2).contains("OverVoltage"));
        // After unsubscribing, the online change below produces no emit.
        call(t, "unsubscribeAll", "{iotId:'" + K1 + "'}");
        StandInCloud.get().setOnline(K1, true);
        Stands.settle();
        assertEquals(1, seen.size()); // only unsubscribeAll's answer
        assertTrue(call(t, "getEvents", "{iotId:'" + K1 + "'}").contains("OverVoltage"));
    }

    @Test
    public void groupSubDeviceAndDiscovery() throws Exception {
        // Group g1 holds both ids, so a group write shows up on K1P.
        StandInCloud.get().makeGroup("g1", K1, K1P);
        BoneGroup g = plugin(new BoneGroup());
        assertTrue(call(g, "setGroupProps", "{controlGroupId:'g1',items:{CircuitBreakerReclosingState:0}}").startsWith("ok {\"code\":200"));
        assertEquals(0, ((Number) StandInCloud.get().property(K1P, "CircuitBreakerReclosingState")).intValue());
        // An unknown group id fails with cloud code 6205, even with an empty items map.
        assertTrue(call(g, "setGroupProps", "{controlGroupId:'g2',items:{}}").startsWith("fail 6205"));
        // The group subscribe reply carries code as the string "200", unlike the numeric 200 in
        // the thing replies.
        assertTrue(call(g, "subscribeAll", "{controlGroupId:'g1'}").startsWith("ok {\"code\":\"200\""));

        BoneSubDeviceService s = plugin(new BoneSubDeviceService());
        // A known productKey and deviceName pair is answered with that pair.
        assertEquals("ok {\"productKey\":\"a14RgBqVG2p\",\"deviceName\":\"kqt_k1_0001\"}",
                call(s, "subDeviceAuthenLogin", "{productKey:'a14RgBqVG2p',deviceName:'kqt_k1_0001'}"));
        // An unknown deviceName still reaches success, with an empty object.
        assertEquals("ok {}", call(s, "subDeviceAuthenLogin", "{productKey:'a14RgBqVG2p',deviceName:'other'}"));

        BoneThingDiscovery d = plugin(new BoneThingDiscovery());
        // Two devices are announced before discovery starts; the productKey filter keeps only pkA,
        // so the result is one emit listing one device, with no ok line.
        DevDiscoveryService.announce("pkA", "dnA", "1");
        DevDiscoveryService.announce("pkB", "dnB", "1");
        assertEquals("emit discoverDevicesResult {\"result\":{\"devices\":[{\"productKey\":\"pkA\",\"deviceName\":\"dnA\",\"deviceType\":\"1\"}]}}",
                call(d, "startDiscoveryWithFilter", "{productKey:'pkA'}"));
        // stopDiscovery succeeds with no data, which CB records as "ok null".
        assertEquals("ok null", call(d, "stopDiscovery", "{}"));
    }
}
