/*
 * Checks preset plugin installation. setUp writes BonePlugins.zip to the files directory with a
 * page folder "lamp", a base-SDK folder "bone-mobile.3", a folder without router.json, and an
 * entry naming a parent path. runPreset() resets the singletons involved through reflection,
 * queues installPackage on the zip, and runs InitializationHelper.init, waiting until the cache
 * init service has run its workers. The tests then read the results through BundleManager,
 * RouterManager, DSLManager, JSSDKManager and PresetConfig.
 */
package com.aliyun.kqtandroid.ilop.demo.sdk;

import android.app.Application;

import com.aliyun.alink.alirn.preload.JSSDKManager;
import com.aliyun.alink.page.rn.InitializationHelper;
import com.aliyun.alink.page.rn.preset.BonePluginPresettingManager;
import com.aliyun.alink.page.rn.router.DSLManager;
import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager2;
import com.aliyun.iot.aep.component.bundlemanager.CacheInitService;
import com.aliyun.iot.aep.page.rn.PresetConfig;
import com.aliyun.kqtandroid.ilop.demo.Stands;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SDK job J2: plugins preset in a bundled zip are installed into the bundle cache at the first run. */
@RunWith(RobolectricTestRunner.class)
public class PresetPluginJobsTest {
    /**
     * Plugin URL of the lamp route; its configId c9 is the key under which lamp's dsl.json is
     * found later.
     */
    private static final String LAMP = "https://plugin.example/pluginid/lamp?configId=c9";
    /**
     * Plugin URL of the base-SDK folder; findSDK("3.1") must return it.
     */
    private static final String SDK = "https://plugin.example/pluginid/bone-mobile.3.min";
    private Application app;
    private File presetZip;

    @Before
    public void setUp() throws Exception {
        Stands.start();
        app = RuntimeEnvironment.getApplication();
        // Empties the bundle, route and page-config caches left by an earlier test.
        BundleManager.getInstance().clearAll();
        RouterManager.getInstance().clear();
        DSLManager.getInstance().clear();
        presetZip = new File(app.getFilesDir(), "BonePlugins.zip");
        // Each folder's inner zip holds an index.js whose text ("lamp()" or "sdk()") is read back
        // through the bundle cache to tell the two installs apart.
        Files.write(presetZip.toPath(), Stands.zip(
                "lamp/router.json", "{\"pluginUrl\":\"" + LAMP + "\"}",
                "lamp/dsl.json", "{\"title\":\"Lamp\",\"backgroundColor\":\"#1E88E5\"}",
                "lamp/resource/manifest.json", manifest("lamp"),
                "lamp/resource/bone-aep-rn.zip", Stands.zip("index.js", "lamp()"),
                "bone-mobile.3/router.json", "{\"pluginUrl\":\"" + SDK + "\"}",
                "bone-mobile.3/resource/manifest.json", manifest("sdk"),
                "bone-mobile.3/resource/bone-aep-rn.zip", Stands.zip("index.js", "sdk()"),
                "notes/readme.txt", "no router.json here",
                "../evil.txt", "outside"));
    }

    private static String manifest(String name) {
        return "{\"package\":{\"urlPrefix\":\"https://cdn.example/" + name + "\",\"sha256\":\"s-" + name + "\"},"
                + "\"boneConfig\":{\"name\":\"" + name + "\",\"runtime\":\"bone-aep-rn\",\"entryUrl\":\"https://cdn.example/" + name + "/index.js\"}}";
    }


    /** As at a first start: the preset install is queued before the app's init, which runs as MyApplication calls it. */
    private void runPreset() throws Exception {
        // Dropping these instances makes each getInstance build a new one, as at a first launch;
        // shared preferences are not touched, and the second test relies on that.
        for (Class<?> c : new Class<?>[]{BonePluginPresettingManager.class, PresetConfig.class, JSSDKManager.class}) set(c, null, "instance", null);
        // The route and page-config caches get no cache and a false initialized flag, so init
        // loads them again.
        for (Object cache : new Object[]{RouterManager.getInstance(), DSLManager.getInstance()}) {
            set(cache.getClass(), cache, "cache", null);
            set(cache.getClass(), cache, "initialized", new AtomicBoolean(false));
        }
        set(BundleManager2.class, BundleManager2.getInstance(), "initialized", false);
        CacheInitService init = BundleManager.getInstance().getService(CacheInitService.class);
        // Emptied before anything is queued, so this run starts with a clean init service.
        init.clearAll();
        BonePluginPresettingManager.getInstance(app).installPackage(presetZip);
        CountDownLatch done = new CountDownLatch(1);
        // The worker added last counts the latch down when the service runs its workers, which
        // marks the end of init.
        init.addInitializeWorker(done::countDown);
        InitializationHelper.init(app, "release");
        // The test fails if init has not finished within 10 s.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Writes a declared field, private or static, by reflection; target is null for static fields.
     * Only fields declared on c itself are found, not inherited ones.
     */
    private static void set(Class<?> c, Object target, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * getResource().result is a file path; this reads that file as UTF-8 text.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void j2_presetZipInstallsPluginsRoutesPageConfigsAndTheBaseSdk() throws Exception {
        runPreset();
        // The lamp bundle was unpacked, and its index.js is served under the manifest's entryUrl.
        assertEquals("lamp()", read(BundleManager.getInstance().getResource("https://cdn.example/lamp/index.js").result));
        assertEquals(LAMP, RouterManager.getInstance().getRouter("link://router/lamp").pluginUrl);
        assertEquals("{\"title\":\"Lamp\",\"backgroundColor\":\"#1E88E5\"}", DSLManager.getInstance().getDSL("c9"));
        // a bone-mobile* folder is a base JS SDK, not a page
        assertEquals(SDK, JSSDKManager.getInstance(app).findSDK("3.1"));
        assertNull(RouterManager.getInstance().getRouter("link://router/bone-mobile.3"));
        assertEquals("sdk()", read(BundleManager.getInstance().getResource("https://cdn.example/sdk/index.js").result));
        assertFalse("a '..' entry stays out", new File(app.getCacheDir(), "evil.txt").exists());
        // Once the install has run, the preset flag reads "true".
        assertEquals("true", PresetConfig.getInstance(app).getValue());
    }

    @Test
    public void j2_aPresetRunsOnceAndLeavesInstalledPluginsAndRoutesAlone() throws Exception {
        // "installed" in any letter case: nothing is unpacked
        app.getSharedPreferences("bone_preset_config", 0).edit().putString("installed", "TRUE").commit();
        runPreset();
        // With the flag already set, the zip is not unpacked, so no lamp route appears.
        assertNull(RouterManager.getInstance().getRouter("link://router/lamp"));

        // reset() lets the preset run again; this time it installs, but it must keep the route put
        // in place here.
        BonePluginPresettingManager.getInstance(app).reset();
        RouterManager.getInstance().putRouter("link://router/lamp", "{\"pluginUrl\":\"https://plugin.example/pluginid/mine\"}");
        runPreset();
        assertEquals("an existing route is kept", "https://plugin.example/pluginid/mine", RouterManager.getInstance().getRouter("link://router/lamp").pluginUrl);

        // already installed: the installer answers 404 and the folder adds no route again
        RouterManager.getInstance().delete("link://router/lamp");
        BonePluginPresettingManager.getInstance(app).reset();
        runPreset();
        assertNull(RouterManager.getInstance().getRouter("link://router/lamp"));
        assertEquals("true", PresetConfig.getInstance(app).getValue());
    }
}
