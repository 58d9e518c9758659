/*
 * Robolectric tests of native plugins called by service and method name: through SyncBoneInvoker
 * with a test JS context, through the React Native BoneBridge, plus the React-to-JSON converter,
 * the option picker view and wheel adapters, and the dev-server bundle lookup in BoneDevHelper.
 * Lamp and Lamp2 are test plugins whose methods probe which methods can be reached by name. The
 * shared static log collects callbacks and emitted events as short 'kind:payload;' text, so each
 * test clears it before acting and compares one string.
 */
package com.aliyun.kqtandroid.ilop.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aliyun.alink.auikit.wheelview.adapter.AmPmWheelAdapter;
import com.aliyun.alink.auikit.wheelview.adapter.MaleFemaleWheelAdapter;
import com.aliyun.alink.auikit.wheelview.adapter.MonthDayWheelAdapter;
import com.aliyun.alink.auikit.wheelview.lib.WheelView;
import com.aliyun.alink.alirn.dev.BoneDevHelper;
import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.sun.net.httpserver.HttpServer;
import android.os.Bundle;
import java.net.InetSocketAddress;
import com.aliyun.alink.sdk.jsbridge.BonePluginRegistry;
import com.aliyun.alink.sdk.jsbridge.adapter.BonePluginServiceFactory;
import com.aliyun.alink.sdk.jsbridge.methodexport.BaseBonePlugin;
import com.aliyun.alink.sdk.jsbridge.methodexport.MethodExported;
import com.aliyun.alink.sdk.rn.external.viewmanagers.apicker.PickerView;
import com.facebook.react.uimanager.ThemedReactContext;
import android.view.View;
import android.widget.TextView;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceInstanceManager;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.invoker.SyncBoneInvoker;
import com.aliyun.iot.aep.sdk.rn.external.jsbridge.BoneBridge;
import com.aliyun.iot.aep.sdk.rn.external.jsbridge.RNJSContext;
import com.aliyun.iot.aep.sdk.rn.external.jsbridge.ReactJsonConverter;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

/** SDK jobs J9, J10, J13, J20: native plugins called by name from pages, over the RN bridge. */
@RunWith(RobolectricTestRunner.class)
public class RnBridgeJobsTest {
    /**
     * Each method probes one export rule: add is exported as sum, hello emits an event before
     * failing, last takes its callback first, and plain has no annotation.
     */
    public static class Lamp extends BaseBonePlugin {
        @MethodExported(name = "sum")
        public void add(Integer a, Integer b, BoneCallback cb) throws JSONException {
            cb.success(new JSONObject().put("sum", a + b));
        }

        @MethodExported
        public void hello(String who, BoneCallback cb) throws JSONException {
            // jsBridge comes from BaseBonePlugin; the emitted event reaches the test context's
            // emitter and is logged as emit:hi{...};.
            jsBridge.emit("hi", new JSONObject().put("who", who));
            cb.failed("403", "no");
        }

        @MethodExported
        public void last(BoneCallback cb, String x) {
        }

        public void plain(BoneCallback cb) {
        }
    }

    /**
     * Declares nothing of its own, so calling sum on it shows whether inherited methods can be
     * reached (the test expects 501).
     */
    public static class Lamp2 extends Lamp {
    }

    /**
     * Shared by Rec, the test JS context and the React callbacks; being static, every test must
     * clear it before use.
     */
    static final StringBuilder log = new StringBuilder();

    /**
     * Logs success as ok; or ok:json; and failure by code only; the four-argument failure
     * delegates to the three-argument one.
     */
    static class Rec implements com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback {
        public void success() {
            log.append("ok;");
        }

        public void success(JSONObject d) {
            log.append("ok:").append(d).append(';');
        }

        public void failed(String c, String m, String l) {
            log.append("fail:").append(c).append(';');
        }

        public void failed(String c, String m, String l, JSONObject e) {
            failed(c, m, l);
        }
    }

    /**
     * Builds a BoneCall from the service id, method name and a JSON argument array, invokes it
     * with two Recs, and returns what was logged during the call; run(inv, ctx, "Lamp@Lamp",
     * "sum", "[2,3]") returns ok:{"sum":5};.
     */
    static String run(SyncBoneInvoker inv, RNJSContext ctx, String id, String method, String args) throws JSONException {
        log.setLength(0);
        BoneCall call = new BoneCall();
        call.serviceId = id;
        call.methodName = method;
        call.args = new JSONArray(args);
        inv.invoke(ctx, call, new Rec(), new Rec());
        return log.toString();
    }

    @Test
    public void j13_annotatedPluginMethodsAnswerByExportedName() throws Exception {
        BonePluginRegistry.register("Lamp", Lamp.class);
        BonePluginRegistry.register("Lamp2", Lamp2.class);
        BoneServiceInstanceManager services = new BoneServiceInstanceManager(RuntimeEnvironment.getApplication());
        SyncBoneInvoker inv = new SyncBoneInvoker(services);
        // A context built with no referent and null parts, whose emitter writes to the log so
        // events and callbacks can be checked in one ordered string.
        RNJSContext ctx = new RNJSContext(new WeakReference<>(null), null, null, null) {
            public void emitter(String name, JSONObject params) {
                log.append("emit:").append(name).append(params).append(';');
            }
        };
        // A registered plugin's service id takes the form name@name.
        assertEquals("Lamp@Lamp", services.getServiceId("Lamp", "Lamp"));
        assertEquals("ok:{\"sum\":5};", run(inv, ctx, "Lamp@Lamp", "sum", "[2,3]"));
        // hello emits before failing, so emit: comes before fail: in the log.
        assertEquals("emit:hi{\"who\":\"Ann\"};fail:403;", run(inv, ctx, "Lamp@Lamp", "hello", "[\"Ann\"]"));
        // only the exported name, only annotated methods ending in a callback, only the class's own methods
        assertEquals("fail:501;", run(inv, ctx, "Lamp@Lamp", "add", "[2,3]"));
        assertEquals("fail:501;", run(inv, ctx, "Lamp@Lamp", "last", "[\"x\"]"));
        assertEquals("fail:501;", run(inv, ctx, "Lamp@Lamp", "plain", "[]"));
        assertEquals("fail:501;", run(inv, ctx, "Lamp2@Lamp2", "sum", "[2,3]"));
        // An unknown service fails with 404, while an unknown method on a known service fails with
        // 501.
        assertEquals("fail:404;", run(inv, ctx, "Nope@Nope", "sum", "[2,3]"));
        assertNull(services.getServiceId("Nope", "Lamp"));
        assertEquals("send", new BonePluginServiceFactory("s", "1", "BoneRequest", Lamp.class).getMethods("BoneRequest").get(0).name);
    }


    @Test
    public void j10_jsCallReachesNativeServiceAndAnswers() throws Exception {
        BonePluginRegistry.register("Lamp", Lamp.class);
        ReactApplicationContext rc = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The React context is given a CatalystInstance built by Stands.engineless before
        // BoneBridge is made on it.
        rc.initializeWithInstance((CatalystInstance) Stands.engineless(CatalystInstance.class));
        BoneBridge bridge = new BoneBridge(rc);
        bridge.initialize();
        Callback js = args -> log.append(args[0]).append(';');
        log.setLength(0);
        bridge.call("Lamp", "sum", JavaOnlyArray.of(2.0, 3.0), js);
        assertEquals("", log.toString()); // no page yet: dropped
        // onNewIntent gives the context a current activity; from here on calls are answered.
        rc.onNewIntent(Robolectric.buildActivity(Activity.class).create().get(), new Intent());
        bridge.call("Lamp", "sum", JavaOnlyArray.of(2.0, 3.0), js);
        bridge.call("Nope", "sum", JavaOnlyArray.of(), js);
        bridge.call("Lamp", "nope", JavaOnlyArray.of(), js);
        // Answers are read only after the main looper is idled.
        ShadowLooper.idleMainLooper();
        String[] answers = log.toString().split(";");
        // The unknown-service answer comes first even though the sum was called first: a 502
        // wrapping the 404 details in extra.
        assertEquals("{\"code\":\"502\",\"message\":\"Bad Bridge\",\"localizedMsg\":\"找不到对应的服务\",\"extra\":{\"code\":\"404\",\"message\":\"Not Found\",\"localizedMsg\":\"找不到对应的服务\"}}", answers[0]);
        assertEquals("{\"code\":\"200\",\"data\":{\"sum\":5}}", answers[1]);
        assertEquals("501", new JSONObject(answers[2]).getString("code"));
    }

    @Test
    public void jsonConversionKeepsWholeNumbersAsIntAndDropsNullsInMapsOnly() throws Exception {
        // Whole doubles become ints (3.0 to 3) while 2.5 stays; a null inside an array is kept,
        // but the map key n with a null value is dropped.
        assertEquals("{\"a\":[null,3,2.5],\"m\":{\"t\":true}}", ReactJsonConverter.toJSONObject(JavaOnlyMap.of(
                "a", JavaOnlyArray.of(null, 3.0, 2.5), "n", null, "m", JavaOnlyMap.of("t", true))).toString());
    }

    @Test
    public void j20_optionPickerShowsUpToThreeWheelsAndWheelAdaptersLabel() {
        ReactApplicationContext rc = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        rc.initializeWithInstance((CatalystInstance) Stands.engineless(CatalystInstance.class));
        PickerView picker = new PickerView(new ThemedReactContext(rc, Robolectric.buildActivity(Activity.class).create().get()));
        // Each wheel map gives a key, its source items, a selected idx and an optional unit; only
        // three of the four maps become wheels.
        JavaOnlyMap hours = JavaOnlyMap.of("key", "h", "source", JavaOnlyArray.of("1", "2", "3"), "idx", 2, "unit", "时");
        picker.setData(JavaOnlyArray.of(hours, JavaOnlyMap.of("key", "m"), JavaOnlyMap.of("key", "s"), JavaOnlyMap.of("key", "x")));
        assertEquals(3, picker.getChildCount());
        WheelView wheel = picker.getChildAt(0).findViewById(com.aliyun.alink.sdk.rn.external.R.id.item_react_wheelview_wheelview);
        // idx 2 selects the third source item, "3".
        assertEquals("3", wheel.getAdapter().getItem(wheel.getCurrentItem()));
        assertEquals("时", ((TextView) picker.getChildAt(0).findViewById(com.aliyun.alink.sdk.rn.external.R.id.item_react_wheelview_unit_tv)).getText().toString());
        // A wheel without a unit hides its unit label.
        assertEquals(View.GONE, picker.getChildAt(1).findViewById(com.aliyun.alink.sdk.rn.external.R.id.item_react_wheelview_unit_tv).getVisibility());
        // Indexes are matched by key: h moves to item 0 and the unknown key y is ignored.
        picker.notifyIdxsChanged(JavaOnlyMap.of("h", 0, "y", 1));
        assertEquals(0, wheel.getCurrentItem());

        assertEquals("下午", new AmPmWheelAdapter().getItem(1));
        // A null lookup gives index 0.
        assertEquals(0, new AmPmWheelAdapter().indexOf(null));
        assertEquals(1, new MaleFemaleWheelAdapter().indexOf("男"));
        // Built from a time in milliseconds (100 days after the epoch) and 5; the test expects a
        // round trip through getItem and indexOf to keep index 3.
        MonthDayWheelAdapter days = new MonthDayWheelAdapter(86400000L * 100, 5);
        assertEquals(3, days.indexOf(days.getItem(3)));
        assertEquals(2, days.indexOf("none")); // centre: today
    }

    @Test
    public void j9_devServerBundleInfoBecomesRoute() throws Exception {
        // Port 0 lets the system choose a free port, read back below with getAddress().getPort().
        HttpServer dev = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dev.createContext("/boneDebugUrl", ex -> {
            // The request's query string is logged so its parameters, platform and ip, can be
            // checked.
            log.append(ex.getRequestURI().getQuery());
            byte[] body = ("{\"code\":\"200\",\"data\":{\"url\":\"http://127.0.0.1:8081/index.bundle?platform=android#p\",\"cid\":\"c1\","
                    + "\"params\":{\"n\":3,\"ids\":[1,2],\"none\":[]},\"config\":{\"a\":\"b\"},\"iconfont\":[\"f.ttf\"]}}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        dev.start();
        final BoneDevHelper.BoneBundleInfo[] got = new BoneDevHelper.BoneBundleInfo[1];
        log.setLength(0);
        BoneDevHelper helper = new BoneDevHelper();
        android.app.Application app = RuntimeEnvironment.getApplication();
        helper.getBundleInfoAsync(app, "127.0.0.1", String.valueOf(dev.getAddress().getPort()), new BoneDevHelper.OnBondBundleInfoGetListener() {
            public void onSuccess(BoneDevHelper.BoneBundleInfo info) {
                got[0] = info;
            }

            public void onError(String message, Exception e) {
                log.append(message);
            }
        });
        // Polls every 50 ms, up to 100 times, idling the main looper each pass so a result posted
        // there reaches onSuccess.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        dev.stop(0);
        assertEquals("platform=android&ip=127.0.0.1", log.toString());
        BoneDevHelper.RouterInfo route = helper.handleBundleInfo(app, got[0]);
        // cid becomes configId and the iconfont file joins the query, added after the existing
        // platform parameter and before the #p fragment.
        assertEquals("http://127.0.0.1:8081/index.bundle?platform=android&configId=c1&iconfont=f.ttf#p", route.url);
        Bundle b = route.bundle;
        // params become Bundle entries by JSON type: a number becomes an int, a number array an
        // int array, an empty array an empty String array; config is nested under
        // bone-mobile-config.
        assertEquals(3, b.getInt("n"));
        assertEquals(2, b.getIntArray("ids")[1]);
        assertEquals(0, b.getStringArray("none").length);
        assertEquals("b", b.getBundle("bone-mobile-config").getString("a"));
        got[0].data.put("params", new JSONObject("{\"grid\":[[1,2]]}")); // a nested array is skipped, the page still opens
        assertEquals(route.url, helper.handleBundleInfo(app, got[0]).url);
        BoneDevHelper.saveBoneDebugServer(app, "10.0.2.2");
        // A host saved without a port is read back with :8081 added.
        assertEquals("10.0.2.2:8081", BoneDevHelper.getBoneDebugServer(app));
        BoneDevHelper.savetPluginEnv(app, "prod");
        assertEquals("test", BoneDevHelper.readPluginEnv(app, "test")); // only test|release are kept
    }
}
