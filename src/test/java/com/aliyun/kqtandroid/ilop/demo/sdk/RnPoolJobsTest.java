package com.aliyun.kqtandroid.ilop.demo.sdk;

import android.app.Application;
import android.os.Looper;

import com.aliyun.alink.alirn.preload.JSSDKManager;
import com.aliyun.alink.alirn.preload.OnGetBaseJSListener;
import com.aliyun.alink.alirn.preload.ReactInstanceManagerPool;
import com.aliyun.alink.alirn.preload.wrapper.OnReactInstanceReadyListener;
import com.aliyun.alink.alirn.preload.wrapper.ReactInstanceManagerWrapper;
import com.aliyun.alink.sdk.alirn.KeyValueCache;
import com.aliyun.alink.sdk.alirn.ReactInstanceWrapperFactory;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.kqtandroid.ilop.demo.Stands;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** SDK job J8: base JS SDK selection and the pool of prebuilt React instances. */
@RunWith(RobolectricTestRunner.class)
public class RnPoolJobsTest {
    private static final String SDK2 = "https://plugin.vapp.cloudhost.link/pluginid/bone-mobile.2.min";   // the seed's
    private static final String SDK3 = "https://plugin.example/pluginid/bone-mobile.3.min";
    private Application app;
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Stands.start();
        app = RuntimeEnvironment.getApplication();
        BundleManager.getInstance().clearAll();
        // Robolectric keeps statics between tests: each test starts with a fresh SDK list and pool
        for (Class<?> c : new Class<?>[]{JSSDKManager.class, ReactInstanceManagerPool.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        StandInCloud.get().publishBaseSdk("sdk3", SDK3, Stands.zip("index.js", "sdk(3)"));
    }


    /** Runs main-looper posts until done() holds (worker threads wait on them). */
    static void until(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.call() && System.currentTimeMillis() < end) {
            StandInCloud.get().awaitIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private final OnGetBaseJSListener baseJs = new OnGetBaseJSListener() {
        @Override
        public void onFailure(int code, String message) {
            got.add(code + " " + message);
        }

        @Override
        public void onSuccess(String o) {
            got.add("ok " + o);
        }
    };

    private OnReactInstanceReadyListener ready(String tag) {
        return new OnReactInstanceReadyListener() {
            @Override
            public void onReady(ReactInstanceManagerWrapper wrapper) {
                got.add(tag + " ready");
            }

            @Override
            public void onFailed(int errorCode, String desc, Exception e) {
                got.add(tag + " failed " + errorCode);
            }
        };
    }

    @Test
    public void j8_baseSdkFromTheCloudAndAPoolBuildThatStopsAtTheEngine() throws Exception {
        JSSDKManager sdks = JSSDKManager.getInstance(app);
        // a plugin whose spec names no sdkVer gets the first SDK the cloud listed, also before the list is loaded
        StandInCloud.get().publishPlugin("lamp", "https://plugin.example/pluginid/lamp", Stands.zip("index.js", "lamp()"));
        sdks.preloadBaseJSAsync(app, "https://plugin.example/pluginid/lamp", baseJs);
        until(() -> !got.isEmpty(), 5000);
        assertEquals("ok " + SDK2, got.get(0));
        sdks.loadBaseAsync(app, "3.0.1", baseJs);
        until(() -> got.size() > 1, 5000);
        assertEquals("ok " + SDK3, got.get(1));

        ReactInstanceManagerPool pool = ReactInstanceManagerPool.getInstance();
        pool.initialize(app, "release", 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SoLoader.setInTestMode(); // RN's Java classes load; its native engine does not
        pool.getReactInstanceManagerWrapperAsync(SDK3, "3.0.1", ready("sdk3"));
        until(() -> got.size() > 2, 20000);
        // the SDK bundle was fetched (else code 2) and handed to React Native, whose engine thread dies
        // without its native library: no context comes within the 10 s wait (code 3)
        assertEquals("sdk3 failed 3", got.get(2));
    }

    @Test
    public void j8_sdkIsPickedByTheSecondPartOfItsFileName() throws Exception {
        JSSDKManager sdks = JSSDKManager.getInstance(app);
        sdks.addJSSDK("https://cdn.example/a/sdk.3.min.js");
        sdks.addJSSDK("https://cdn.example/a/sdk.31.js");
        assertEquals("https://cdn.example/a/sdk.31.js", sdks.findSDK("31.2"));
        assertEquals("https://cdn.example/a/sdk.3.min.js", sdks.findSDK("3"));
        assertNull(sdks.findSDK("2.0"));
        // no local match: the list is asked again from the cloud (2 and 3 there), then still nothing for 9
        sdks.loadBaseAsync(app, "2.0", baseJs);
        until(() -> got.size() > 0, 5000);
        sdks.loadBaseAsync(app, "9.0", baseJs);
        until(() -> got.size() > 1, 5000);
        assertEquals(Arrays.asList("ok " + SDK2, "400 找不到匹配的 JS SDK"), got);
    }

    @Test
    public void j8_sdkListIsKeptUnderJsKeysAndSurvivesARestart() throws Exception {
        JSSDKManager sdks = JSSDKManager.getInstance(app);
        sdks.queryJSSDKList(app, null);
        until(() -> sdks.findDefaultSDK() != null, 5000);
        sdks.addJSSDK(SDK3);
        sdks.addJSSDK("https://cdn.example/sdk.4.js");
        // a query stores js0, js1 in reply order; addJSSDK stores js<list size>
        Map<String, String> kv = new KeyValueCache(app, "JS_SDK_CACHE", 10240).readAll(KeyValueCache.MODE_FILE);
        assertEquals("{js0=" + SDK2 + ", js1=" + SDK3 + ", js3=https://cdn.example/sdk.4.js}", kv.toString());

        StandInCloud.get().setNetworkUp(false);
        sdks.queryJSSDKList(app, null);
        StandInCloud.get().awaitIdle();
        setUp();
        JSSDKManager restarted = JSSDKManager.getInstance(app);
        assertEquals(SDK2, restarted.findDefaultSDK());
        assertEquals("https://cdn.example/sdk.4.js", restarted.findSDK("4"));
    }

    @Test
    public void j8_poolBuildsQueuedRequestsInArrivalOrder() throws Exception {
        ReactInstanceManagerPool pool = ReactInstanceManagerPool.getInstance();
        pool.initialize(app, "release", 0);
        // the first build waits for its bundle detail (main-thread answer) while two more ask
        pool.getReactInstanceManagerWrapperAsync("https://plugin.example/pluginid/a", null, ready("a"));
        java.lang.reflect.Field f = ReactInstanceManagerPool.class.getDeclaredField("instanceBuilder");
        f.setAccessible(true);
        ReactInstanceWrapperFactory builder = (ReactInstanceWrapperFactory) f.get(pool);
        for (long end = System.currentTimeMillis() + 5000; !builder.isBuilding() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        pool.getReactInstanceManagerWrapperAsync("https://plugin.example/pluginid/b", null, ready("b"));
        pool.getReactInstanceManagerWrapperAsync("https://plugin.example/pluginid/c", null, ready("c"));
        until(() -> got.size() > 2, 10000);
        // no such plugins: each build finds no bundle file (code 2)
        assertEquals(Arrays.asList("a failed 2", "b failed 2", "c failed 2"), got);
    }
}
