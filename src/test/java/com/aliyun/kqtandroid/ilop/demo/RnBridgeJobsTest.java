package com.aliyun.kqtandroid.ilop.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.BonePluginRegistry;
import com.aliyun.alink.sdk.jsbridge.adapter.BonePluginServiceFactory;
import com.aliyun.alink.sdk.jsbridge.methodexport.BaseBonePlugin;
import com.aliyun.alink.sdk.jsbridge.methodexport.MethodExported;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceInstanceManager;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.invoker.SyncBoneInvoker;
import com.aliyun.iot.aep.sdk.rn.external.jsbridge.RNJSContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

/** SDK jobs J10, J13: native plugins called by name from pages, over the RN bridge. */
@RunWith(RobolectricTestRunner.class)
public class RnBridgeJobsTest {
    public static class Lamp extends BaseBonePlugin {
        @MethodExported(name = "sum")
        public void add(Integer a, Integer b, BoneCallback cb) throws JSONException {
            cb.success(new JSONObject().put("sum", a + b));
        }

        @MethodExported
        public void hello(String who, BoneCallback cb) throws JSONException {
            jsBridge.emit("hi", new JSONObject().put("who", who));
            cb.failed("403", "no");
        }

        @MethodExported
        public void last(BoneCallback cb, String x) {
        }

        public void plain(BoneCallback cb) {
        }
    }

    public static class Lamp2 extends Lamp {
    }

    static final StringBuilder log = new StringBuilder();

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
        RNJSContext ctx = new RNJSContext(new WeakReference<>(null), null, null, null) {
            public void emitter(String name, JSONObject params) {
                log.append("emit:").append(name).append(params).append(';');
            }
        };
        assertEquals("Lamp@Lamp", services.getServiceId("Lamp", "Lamp"));
        assertEquals("ok:{\"sum\":5};", run(inv, ctx, "Lamp@Lamp", "sum", "[2,3]"));
        assertEquals("emit:hi{\"who\":\"Ann\"};fail:403;", run(inv, ctx, "Lamp@Lamp", "hello", "[\"Ann\"]"));
        // only the exported name, only annotated methods ending in a callback, only the class's own methods
        assertEquals("fail:501;", run(inv, ctx, "Lamp@Lamp", "add", "[2,3]"));
        assertEquals("fail:501;", run(inv, ctx, "Lamp@Lamp", "last", "[\"x\"]"));
        assertEquals("fail:501;", run(inv, ctx, "Lamp@Lamp", "plain", "[]"));
        assertEquals("fail:501;", run(inv, ctx, "Lamp2@Lamp2", "sum", "[2,3]"));
        assertEquals("fail:404;", run(inv, ctx, "Nope@Nope", "sum", "[2,3]"));
        assertNull(services.getServiceId("Nope", "Lamp"));
        assertEquals("send", new BonePluginServiceFactory("s", "1", "BoneRequest", Lamp.class).getMethods("BoneRequest").get(0).name);
    }
}
