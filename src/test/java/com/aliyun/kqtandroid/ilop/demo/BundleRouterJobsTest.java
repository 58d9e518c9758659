/*
 * Exercises the plugin bundle manager, local installer, URL router, short-code router, page DSL
 * manager, SimpleCache and scan-plugin dispatch against the cloud that Stands starts. setUp starts
 * that cloud and empties the singletons' state (bundles, router entries, DSLs, pinned plugin
 * versions) so no test sees another's caches. Each test publishes content to the cloud first,
 * makes the async call, then waits in Stands.settle before asserting. Router handlers and scan
 * plugins a test registers are unregistered by that same test.
 */
package com.aliyun.kqtandroid.ilop.demo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.page.rn.InitializationHelper;
import com.aliyun.alink.page.rn.router.DSLManager;
import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.alink.page.rn.router.RouterUrlHandler;
import com.aliyun.alink.page.rn.router.SimpleCache;
import com.aliyun.iot.aep.component.bundlemanager.BoneBundleValidator;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.bundlemanager.FileUtils;
import com.aliyun.iot.aep.component.bundlemanager.Md5Util;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.component.bundlemanager.installer.BundleLocalInstaller;
import com.aliyun.iot.aep.component.router.IUrlHandler;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.component.scan.IScanPlugin;
import com.aliyun.iot.aep.component.scan.ScanManager;
import com.aliyun.iot.aep.component.scan.ScanPluginBean;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK jobs J1-J5 and J31: plugin bundles, local install, URL router, short codes, page DSLs, scan plugins. */
@RunWith(RobolectricTestRunner.class)
public class BundleRouterJobsTest {
    private Application app;
    /**
     * Each addPluginAsync Result lands here in completion order; j1 reads indexes 0, 1 and 2,
     * relying on each settle finishing one install before the next starts.
     */
    private final List<Result<String>> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The cloud is started first; the clears that follow reset singletons that outlive a
        // single test.
        Stands.start();
        app = RuntimeEnvironment.getApplication();
        BundleManager.getInstance().clearAll();
        RouterManager.getInstance().clear();
        DSLManager.getInstance().clear();
        // Pinned versions rewrite plugin URLs in j4, so leftovers would change its expected URLs.
        InitializationHelper.mPluginVersions.clear();
    }


    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void j1_pluginBundleIsFetchedUnzippedIntoTheCacheAndServed() throws Exception {
        // Stands.zip takes name/content pairs; the "../evil.txt" entry's path climbs out of the
        // plugin folder.
        byte[] zip = Stands.zip("index.js", "run()", "img/a.txt", "A", "../evil.txt", "x");
        // publishPlugin returns the plugin's base URL, under which the "res/" paths below are
        // served.
        String base = StandInCloud.get().publishPlugin("lamp", "https://plugin.example/pluginid/lamp?configId=c1", zip);

        // The "#/home" fragment and the configId query don't reach the cache key, as the md5 below
        // is taken over the URL with neither.
        BundleManager.getInstance().addPluginAsync("https://plugin.example/pluginid/lamp?configId=c1#/home", results::add);
        Stands.settle();

        // cacheDir/ocacheV2/<md5 of the plugin url without query>/{resource/, describe.json, package.json}
        File dir = new File(app.getCacheDir(), "ocacheV2/" + Md5Util.md5Hex("https://plugin.example/pluginid/lamp"));
        assertEquals(200, results.get(0).code);
        assertEquals(dir.getAbsolutePath(), results.get(0).result);
        assertTrue(FileUtils.isValidPluginDir(dir));
        assertEquals("run()", read(dir + "/resource/index.js"));
        assertFalse("a '..' entry is skipped", new File(dir, "evil.txt").exists());
        StringBuilder sha = new StringBuilder();
        // Lowercase hex of SHA-256 over the zip bytes must match the sha256 stored in
        // package.json.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(zip)) sha.append(String.format("%02x", b));
        assertEquals(sha.toString(), JSON.parseObject(read(dir + "/package.json")).getString("sha256"));
        assertEquals("lamp", JSON.parseObject(BundleManager.getInstance().getPluginDescription("https://plugin.example/pluginid/lamp").result).getString("name"));

        // base + "res/..." maps onto files under the plugin's resource folder.
        Result<String> res = BundleManager.getInstance().getResource(base + "res/img/a.txt");
        assertEquals(200, res.code);
        assertEquals("A", read(res.result));
        // A URL under no installed plugin yields 404.
        assertEquals(404, BundleManager.getInstance().getResource("http://127.0.0.1:1/other/x.png").code);

        // an unknown plugin: the cloud has no detail for it
        BundleManager.getInstance().addPluginAsync("https://plugin.example/pluginid/none", results::add);
        Stands.settle();
        assertEquals(404, results.get(1).code);

        // an entry that can't be written (a file stands where its folder goes) fails the install
        StandInCloud.get().publishPlugin("broken", "https://plugin.example/pluginid/broken", Stands.zip("index.js", "x", "index.js/a.txt", "A"));
        BundleManager.getInstance().addPluginAsync("https://plugin.example/pluginid/broken", results::add);
        Stands.settle();
        // A failed install reports 350, not 404.
        assertEquals(350, results.get(2).code);
    }

    @Test
    public void j1_validatorComparesSha256ThenMd5() {
        // Built with a null argument; validate compares only the two JSON objects.
        BoneBundleValidator v = new BoneBundleValidator(null);
        com.alibaba.fastjson.JSONObject cached = JSON.parseObject("{\"sha256\":\"aa\",\"md5\":\"m1\"}");
        // When both sides have sha256 it decides alone: an equal sha256 passes even though the md5
        // differs.
        assertEquals(200, v.validate(cached, JSON.parseObject("{\"sha256\":\"aa\",\"md5\":\"other\"}")).code);
        // A differing sha256 fails even though the md5 matches.
        assertEquals(361, v.validate(cached, JSON.parseObject("{\"sha256\":\"bb\",\"md5\":\"m1\"}")).code);
        // Without sha256 the comparison falls back to md5, as in the next assert.
        assertEquals(200, v.validate(JSON.parseObject("{\"md5\":\"m1\"}"), JSON.parseObject("{\"md5\":\"m1\"}")).code);
        assertEquals(361, v.validate(JSON.parseObject("{\"md5\":\"m1\"}"), JSON.parseObject("{\"md5\":\"m2\"}")).code);
        // A null cached description fails with 361.
        assertEquals(361, v.validate(null, cached).code);
    }

    @Test
    public void j2_localPluginInstallsOnceFromItsDirectory() throws Exception {
        File dir = new File(app.getFilesDir(), "preset/door");
        dir.mkdirs();
        // The manifest's urlPrefix becomes the prefix under which the installed files are served.
        Files.write(new File(dir, "manifest.json").toPath(), ("{\"package\":{\"urlPrefix\":\"https://cdn.example/door\",\"sha256\":\"s1\"},"
                + "\"boneConfig\":{\"name\":\"door\"}}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "bone-aep-rn.zip").toPath(), Stands.zip("index.js", "door()"));
        BundleLocalInstaller installer = BundleManager.getInstance().getService(BundleLocalInstaller.class);

        assertEquals(200, installer.installLocalPlugin("https://plugin.example/pluginid/door?configId=d", dir).code);
        assertEquals("door()", read(BundleManager.getInstance().getResource("https://cdn.example/door/index.js").result));
        // The same pluginid without the query counts as already installed, so installs are keyed
        // by the URL without its query.
        assertEquals("has been installed", installer.installLocalPlugin("https://plugin.example/pluginid/door", dir).message);
        // A folder with no manifest.json fails with this message.
        assertEquals("manifest.json not exits", installer.installLocalPlugin("https://plugin.example/pluginid/x", app.getFilesDir()).message);
    }

    @Test
    public void j3_routerHandsUrlToFirstMatchingHandler() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(act);
        // system://<action>, registered at the app's start
        Router.getInstance().toUrl(act, "system://android.settings.WIFI_SETTINGS");
        assertEquals("android.settings.WIFI_SETTINGS", shadow.getNextStartedActivity().getAction());

        List<String> seen = new ArrayList<>();
        IUrlHandler first = (c, url, b, wait, code) -> seen.add("first " + url);
        IUrlHandler second = (c, url, b, wait, code) -> seen.add("second " + url);
        Router.getInstance().registerHandler("demo://.+", first);
        Router.getInstance().registerHandler("demo://a.*", second);
        Router.getInstance().toUrl(act, "demo://abc");
        Router.getInstance().unregisterHandler("demo://.+");
        Router.getInstance().toUrl(act, "demo://abc");
        Router.getInstance().unregisterHandler("demo://a.*");
        assertEquals(Arrays.asList("first demo://abc", "second demo://abc"), seen);

        // no handler: an Intent with the URL as data, for a result from an Activity
        Router.getInstance().toUrlForResult(act, "https://example.com/page", 7);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("https://example.com/page", started.intent.getDataString());
        // The request code reaches the started Intent unchanged.
        assertEquals(7, started.requestCode);
    }

    @Test
    public void j4_shortCodeResolvesToPluginUrlAndOpensIt() throws Exception {
        // Version 1.0.0 sits in the last path segment and configId c9 links the page to the DSL
        // published next.
        String base = StandInCloud.get().publishPlugin("scene", "https://plugin.example/pluginid/scene/1.0.0?configId=c9", Stands.zip("bg.png", "PNG"));
        StandInCloud.get().publishDsl("c9", Collections.<String, Object>singletonMap("backgroundImage", base + "res/bg.png"));
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("sceneType", "0");

        // what the scene list does (MainEFragment)
        Router.getInstance().toUrlForResult(act, "link://router/scene", 2, extras);
        // The first open needs a cloud lookup, so the Intent only appears after settle.
        Stands.settle();
        ShadowActivity.IntentForResult opened = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("https://plugin.example/pluginid/scene/1.0.0?configId=c9", opened.intent.getDataString());
        assertEquals(2, opened.requestCode);
        // Extras given to toUrlForResult are forwarded on the opened Intent.
        assertEquals("0", opened.intent.getStringExtra("sceneType"));
        assertEquals("https://plugin.example/pluginid/scene/1.0.0?configId=c9", RouterManager.getInstance().getRouter("link://router/scene").pluginUrl);
        // the page's DSL came along (its background image is handed to the image pipeline)
        assertEquals(base + "res/bg.png", JSON.parseObject(DSLManager.getInstance().getDSL("c9")).getString("backgroundImage"));

        // cached now: opens at once; a pinned version replaces the last path segment; the DSL is cached, so configId goes along
        InitializationHelper.mPluginVersions.put("scene", "2.0.0");
        Router.getInstance().toUrlForResult(act, "link://router/scene", 2, new Bundle());
        Intent again = shadowOf(act).getNextStartedActivityForResult().intent;
        // The last path segment 1.0.0 became the pinned 2.0.0 while the query stayed the same.
        assertEquals("https://plugin.example/pluginid/scene/2.0.0?configId=c9", again.getDataString());
        assertEquals("c9", again.getStringExtra("configId"));

        Router.getInstance().toUrl(act, "link://plugin/p42", new Bundle());
        assertEquals("https://plugin.vapp.cloudhost.link/pluginid/p42", shadowOf(act).getNextStartedActivity().getDataString());
        // a pinned version on a plugin URL without '?' leaves the URL as it is
        InitializationHelper.mPluginVersions.put("p42", "3.0.0");
        Router.getInstance().toUrl(act, "link://plugin/p42", new Bundle());
        InitializationHelper.mPluginVersions.remove("p42");
        assertEquals("https://plugin.vapp.cloudhost.link/pluginid/p42", shadowOf(act).getNextStartedActivity().getDataString());

        // an unknown alias opens nothing
        while (shadowOf(act).getNextStartedActivity() != null) {
        }
        Router.getInstance().toUrl(act, "link://router/nothing", new Bundle());
        Stands.settle();
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void j4_shortCodeRules() throws Exception {
        assertTrue(Pattern.matches(RouterUrlHandler.REG_URL_HANDLER, "link://router/scene_1"));
        assertTrue(Pattern.matches(RouterUrlHandler.REG_URL_HANDLER, "link://plugin/abc"));
        assertFalse(Pattern.matches(RouterUrlHandler.REG_URL_HANDLER, "link://router/a/b"));
        assertFalse(Pattern.matches(RouterUrlHandler.REG_URL_HANDLER, "link://page/abc"));

        // the alias is asked without its "?#..." suffix, which stays on the answer
        StandInCloud.get().publishPlugin("lamp", "https://plugin.example/pluginid/lamp", Stands.zip("index.js", ""));
        List<String> urls = new ArrayList<>();
        RouterManager.getInstance().getRouterAsyncForce("link://router/lamp?#/detail", new RouterManager.OnQueryRouterCompletedListener() {
            public void onResponse(RouterManager.RouterData data) {
                urls.add(data.pluginUrl);
            }

            public void onFailure(String errMsg, Exception ex) {
                urls.add(errMsg);
            }
        });
        Stands.settle();
        assertEquals(Collections.singletonList("https://plugin.example/pluginid/lamp?#/detail"), urls);
    }

    @Test
    public void j5_pageDslIsFetchedAndCachedOnlyOnSuccess() throws Exception {
        StandInCloud.get().publishDsl("c1", Collections.<String, Object>singletonMap("title", "Lamp"));
        List<String> got = new ArrayList<>();
        DSLManager.OnQueryDSLCompletedListener l = new DSLManager.OnQueryDSLCompletedListener() {
            public void onResponse(String dsl) {
                got.add(dsl);
            }

            public void onFailure(String errMsg, Exception tr) {
                got.add("failed " + errMsg);
            }
        };
        // c2 was never published, so its request fails and its message begins "code is : 404".
        DSLManager.getInstance().getDSLAsync("c1", l);
        DSLManager.getInstance().getDSLAsync("c2", l);
        Stands.settle();
        assertEquals("{\"title\":\"Lamp\"}", got.get(0));
        assertTrue(got.get(1).startsWith("failed code is : 404"));
        assertEquals("{\"title\":\"Lamp\"}", DSLManager.getInstance().getDSL("c1"));
        // The failure isn't cached; only the successful DSL is kept.
        assertNull(DSLManager.getInstance().getDSL("c2"));
    }

    @Test
    public void simpleCacheModesReadMemoryOrFile() {
        // The first instance writes; the second, with the same name and size, starts with an empty
        // memory layer.
        new SimpleCache(app, "modes_cache", 4096).put("k", "v");
        SimpleCache fresh = new SimpleCache(app, "modes_cache", 4096);
        assertNull(fresh.get("k", SimpleCache.CACHE_MODEL_MEMORY));
        assertEquals("v", fresh.get("k", SimpleCache.CACHE_MODEL_FILE));
        // The file read has loaded the value into memory, so a memory-only read now finds it.
        assertEquals("v", fresh.get("k", SimpleCache.CACHE_MODEL_MEMORY));
        fresh.delete("k");
        // A plain get after delete finds the value in neither layer.
        assertNull(fresh.get("k"));
    }

    @Test
    public void j31_scannedCodeGoesToScanPluginsInTheirOrder() {
        List<String> tried = new ArrayList<>();
        // Removing the built-in plugin leaves only b and a to try.
        ScanManager.getInstance().unRegisterPlugin("AddDeviceScanPlugin");
        for (String name : new String[]{"b", "a"}) {
            ScanManager.getInstance().registerPlugin(name, new IScanPlugin() {
                public boolean executePlugin(Context context, String code) {
                    tried.add(name);
                    // A plugin accepts a code starting with its own name; once one accepts, its
                    // dealCode runs and no later plugin is tried.
                    return code.startsWith(name);
                }

                public boolean dealCode(Context context, String code) {
                    return tried.add(name + " deals " + code);
                }
            });
        }
        // registration order without a list
        assertTrue(ScanManager.getInstance().executePlugin(app, "a-code", null));
        // b declines, a accepts, then a's dealCode runs.
        assertEquals(Arrays.asList("b", "a", "a deals a-code"), tried);
        // a list runs by ascending weight
        tried.clear();
        // Weights 1 for a and 5 for b, so a runs first despite being listed second.
        ArrayList<ScanPluginBean> list = new ArrayList<>(Arrays.asList(new ScanPluginBean("b", 5), new ScanPluginBean("a", 1)));
        // No plugin accepts "x-code", so the result is false and no dealCode runs.
        assertFalse(ScanManager.getInstance().executePlugin(app, "x-code", list));
        assertEquals(Arrays.asList("a", "b"), tried);
        ScanManager.getInstance().unRegisterPlugin("a");
        ScanManager.getInstance().unRegisterPlugin("b");
    }
}
