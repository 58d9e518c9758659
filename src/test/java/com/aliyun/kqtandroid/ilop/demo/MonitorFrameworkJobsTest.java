/*
 * Robolectric tests of several SDK pieces: the Monitor event pipeline and its RecordStore, the
 * leak and block watchers and i18n test client set up by DebugTestHelper, the lifecycle hooks of
 * the app's Application subclass, system property reads, and the account plugin registered by
 * module init. Three static helpers turn varargs into a parameter map, gather ShadowLog messages
 * for a tag, and render a Record's nodes as tag:status strings, so most assertions compare one
 * string. Monitor events are read back through a newly made RecordStore, so recorded state lives
 * outside any single store instance.
 */
package com.aliyun.kqtandroid.ilop.demo;

import android.alibaba.karelu.KareluClient;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Printer;

import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.BonePluginRegistry;
import com.aliyun.alink.sdk.jsbridge.IBonePlugin;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.sdk.SDKConfigure;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.submodule.OpenAccountBoneGlue;
import com.aliyun.iot.debugcanary.DebugTestHelper;
import com.aliyun.iot.debugcanary.LeakService;
import com.aliyun.iot.push.utils.SystemPropertiesUtils;
import com.aliyun.iot.sdk.tools.Monitor;
import com.aliyun.iot.sdk.tools.MonitorHandler;
import com.aliyun.iot.sdk.tools.RecordStore;
import com.aliyun.iot.sdk.tools.log.Node;
import com.aliyun.iot.sdk.tools.log.Record;
import com.aliyun.iot.sdk.tools.tracker.Trackers;
import com.aliyun.kqtandroid.ilop.demo.iosapp.application.MyApplication;
import com.github.moduth.blockcanary.BlockCanaryInternals;
import com.squareup.leakcanary.AbstractAnalysisResultService;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.AndroidExcludedRefs;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.Reachability;
import com.squareup.leakcanary.RefWatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK jobs 26-30: monitor events, debug canaries, the app base class's hooks, system properties, account plugin. */
@RunWith(RobolectricTestRunner.class)
public class MonitorFrameworkJobsTest {

    /**
     * Pairs the arguments as key, value, key, value; params("a", "1", "b", "2") gives {a=1, b=2}.
     * An odd count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps
     * its later value.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Joins every message logged under the tag, one per line, so tests can search the whole text
     * with contains.
     */
    private static String logs(String tag) {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) b.append(item.msg).append('\n');
        return b.toString();
    }

    /**
     * Renders each node as tag:status in record order, e.g. [router:DONE, render:DONE].
     */
    private static List<String> tags(Record r) {
        List<String> tags = new ArrayList<>();
        for (Node n : r.getNodes()) tags.add(n.getTag() + ":" + n.getStatus());
        return tags;
    }

    /** J26: one page opening is recorded stage by stage; errors go to user tracking; the link trace gets an id. */
    @Test
    public void monitorRecordsTracksAndTraces() {
        // The click map is kept in a variable because the test later expects Monitor to have put a
        // trackId entry into it.
        Map<String, String> click = params("code", "link://router/plugin42", "message", "tap");
        Monitor.i("DeviceListClick", click);
        Monitor.d("BoneRouterQuery", params("message", "query"));
        Monitor.i("BoneRouterEnd", params("message", "routed"));
        Monitor.e("BoneAppRunError", params("message", "boom"));
        Monitor.i("BoneAppRenderCompleted", params("message", "shown"));

        // A newly made RecordStore still returns the record built by the Monitor calls above.
        Record r = new RecordStore().currentRecord();
        assertEquals("plugin42", r.getPluginId());
        assertTrue(r.getEndTime() >= r.getStartTime() && r.getStartTime() > 0);
        // Five events collapse into two stages, router and render, while all five messages are
        // kept, as the message count below shows.
        assertEquals("[router:DONE, render:DONE]", tags(r).toString());
        assertTrue(r.readNode("router").duration() >= 0);
        assertEquals(5, r.readMessage().size());
        assertTrue(r.readMessage().get(0).toString(),
                r.readMessage().get(0).toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3} \\d+-\\d+ I/tap"));
        String tracked = logs("AUserTrack");
        // Error-level events are logged under the AUserTrack tag with their params inside a
        // BoneTrack JSON.
        assertTrue(tracked, tracked.contains("BoneAppRunError {BoneTrack={") && tracked.contains("\"params\":{\"message\":\"boom\"}"));
        String trackId = Trackers.getBoneLinkTracker().getTrackId();
        assertEquals(trackId, click.get("trackId"));
        // The debug-level query event is tracked too, with the link trace id placed before its
        // message in the tracked params.
        assertTrue(tracked, tracked.contains("BoneRouterQuery {BoneTrack=") && tracked.contains("\"trackId\":\"" + trackId + "\",\"message\":\"query\""));
    }

    /** Stage map: unknown events, empty messages and bad codes are dropped; a stage never started has no duration. */
    @Test
    public void stageMapAndDurations() {
        // Of these six events the test expects a record for p1 only, with four messages and two
        // stages; the http code, the unknown event and the empty message do not change the stages.
        Monitor.i("DeviceListClick", params("code", "link://plugin/p1", "message", "tap"));
        Monitor.i("DeviceListClick", params("code", "http://plugin/p2", "message", "bad code"));
        Monitor.i("SomethingElse", params("message", "unknown"));
        Monitor.i("BoneBundleQuery", params("message", ""));
        Monitor.i("BoneBundleDownloadStart", params("message", "download"));
        Monitor.i("BoneBundleQueryEnd", params("message", "bundled"));
        Record r = new RecordStore().currentRecord();
        assertEquals("p1", r.getPluginId());
        // router stays RUNNING because no router end event arrives; bundle is DONE even though its
        // query start carried an empty message.
        assertEquals("[router:RUNNING, bundle:DONE]", tags(r).toString());
        assertEquals(4, r.readMessage().size());
        // Every node must report -1: neither stage has both a recorded start and an end.
        for (Node n : r.getNodes()) assertEquals(n.getTag(), -1, n.duration());
    }

    /** At most 20 records are kept, the oldest dropped first. */
    @Test
    public void recordCap() {
        // 25 clicks make plugins c0 to c24; with a cap of 20 the first five are evicted, leaving
        // c5 oldest and c24 newest.
        for (int i = 0; i < 25; i++) Monitor.i("DeviceListClick", params("code", "link://plugin/c" + i, "message", "m"));
        List<Record> all = new RecordStore().getAllRecords();
        assertEquals(20, all.size());
        assertEquals("c5", all.get(0).getPluginId());
        assertEquals("c24", all.get(19).getPluginId());
    }

    /** A handler registered twice is called once per event; unregistered, it hears nothing. */
    @Test
    public void handlerRegisteredOnce() {
        final List<String> heard = new ArrayList<>();
        MonitorHandler h = new MonitorHandler() {
            // From the expected [3b, 4c], w reports level 3 and e level 4, while i reports below
            // 3, so this filter drops the info event.
            public boolean support(byte level, String event) {
                return level >= 3;
            }

            public void handle(byte level, String event, Map<String, String> p) {
                heard.add(level + event);
            }
        };
        Monitor.registerHandler(h);
        // The second registration must not double the handler: each supported event is heard once.
        Monitor.registerHandler(h);
        Monitor.i("a", null);
        Monitor.w("b", null);
        Monitor.e("c", null);
        Monitor.unregisterHandler(h);
        // After unregistering, the handler hears nothing, so d never appears.
        Monitor.e("d", null);
        assertEquals("[3b, 4c]", heard.toString());
    }

    /** J27: leak watcher with its log file, block threshold, i18n test client. */
    @Test
    public void debugCanaries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DebugTestHelper helper = DebugTestHelper.getInstance();
        // initLeak must install a RefWatcher, seen as the installed watcher no longer being
        // DISABLED.
        helper.initLeak(app);
        assertNotEquals(RefWatcher.DISABLED, LeakCanary.installedRefWatcher());
        helper.leakWatcher(new Object());

        File dump = new File(app.getCacheDir(), "x.hprof");
        Files.write(dump.toPath(), new byte[1]);
        HeapDump heapDump = HeapDump.builder().heapDumpFile(dump).referenceKey("k").referenceName("r")
                .excludedRefs(AndroidExcludedRefs.createAppDefaults().build())
                .reachabilityInspectorClasses(new ArrayList<Class<? extends Reachability.Inspector>>()).build();
        // The analysis result goes to LeakService as a started-service intent, which the test
        // takes from the shadow application and runs through Robolectric.
        AbstractAnalysisResultService.sendResultToListener(app, LeakService.class.getName(), heapDump,
                AnalysisResult.noLeak("com.example.Leaky", 1));
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LeakService.class, started).create().startCommand(0, 1);
        File dir = new File(Environment.getExternalStorageDirectory(), "com.aliyun.iot.living/leak");
        String log = "";
        // Polls the leak folder every 20 ms, up to 100 times, until the class name appears, since
        // the log file may be written after startCommand returns.
        for (int i = 0; i < 100 && !log.contains("Leaky"); i++, Thread.sleep(20)) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) log = new String(Files.readAllBytes(files[0].toPath()));
        }
        // The log holds the class name and the leak flag on lines ending in CRLF; noLeak gives
        // false.
        assertTrue(log, log.contains("com.example.Leaky\r\nfalse"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // else block logs go to /data
        // Main-thread messages longer than 300 ms count as blocks.
        helper.initBlock(app, 300);
        // The watcher is read back from the main Looper's private mLogging printer and fed the
        // dispatch start and end lines by hand.
        Printer monitor = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        monitor.println(">>>>> Dispatching"); // a 500 ms main-thread message, as Looper.loop reports it
        Thread.sleep(250);
        // Advancing the shadow clock by 500 ms puts the message past the 300 ms threshold; the
        // real sleeps on either side leave wall time around the jump.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        Thread.sleep(250);
        monitor.println("<<<<< Finished");
        File[] blocks = null;
        // Polls for block log files the same way as for the leak log; the one slow message must
        // give exactly one file.
        for (int i = 0; i < 100 && (blocks == null || blocks.length == 0); i++, Thread.sleep(20)) blocks = BlockCanaryInternals.getLogFiles();
        assertEquals(1, blocks.length);

        final List<String> asked = new ArrayList<>();
        helper.initi18nAutoTest(app, new DebugTestHelper.I18NCallback() {
            public void onSwitchLanguage(String language) {
                asked.add(language);
            }

            public void onJumpByUrl(String url) {
                asked.add(url);
            }
        });
        KareluClient client = KareluClient.current();
        // The client must report the package name as app_id and zh as language, and forward
        // switchLanguage and jump to the callback in call order.
        assertEquals(app.getPackageName(), client.parameters().get("app_id"));
        assertEquals("zh", client.parameters().get("language"));
        client.switchLanguage("en");
        client.jump("page://x");
        assertEquals("[en, page://x]", asked.toString());
    }

    /** The app's Application with its base-class hooks seen. */
    public static class HookedApp extends MyApplication {
        /**
         * Hook names in the order they fire, compared as one string by appBaseClassHooks.
         */
        final List<String> hooks = new ArrayList<>();

        protected void onFirstActivityOnCreated(Activity a, Bundle b) {
            hooks.add("created");
        }

        protected void onFirstActivityOnVisible(Activity a) {
            hooks.add("visible");
        }

        protected void onLastActivityInvisible(Activity a) {
            hooks.add("invisible");
        }

        protected void onLastActivityDestroyed(Activity a) {
            hooks.add("destroyed");
        }
    }

    /** J28: hooks fire only when the count of live / resumed activities moves between 0 and 1. */
    @Test
    @Config(application = HookedApp.class)
    public void appBaseClassHooks() {
        HookedApp app = (HookedApp) RuntimeEnvironment.getApplication();
        // With @Config the test's Application is a HookedApp, and it must also be what
        // AApplication.getInstance returns.
        assertEquals(app, AApplication.getInstance());
        // Trace: one.setup fires created (live 0 to 1) and visible (resumed 0 to 1); two.create
        // fires nothing (live 1 to 2); one.pause fires invisible (resumed 1 to 0); two.resume
        // fires visible again. Later two.pause fires invisible, two.destroy fires nothing (live 2
        // to 1), and one.destroy fires destroyed (live 1 to 0).
        ActivityController<Activity> one = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> two = Robolectric.buildActivity(Activity.class).create();
        one.pause();
        two.start().resume();
        assertEquals("[created, visible, invisible, visible]", app.hooks.toString());
        two.pause().stop().destroy();
        one.stop().destroy();
        assertEquals("[created, visible, invisible, visible, invisible, destroyed]", app.hooks.toString());
    }

    /** J29: system properties by reflection; the default when a key is unset. */
    @Test
    public void systemProperties() {
        // The value read by key must equal Build.VERSION.SDK_INT as a string; an unset key returns
        // the given default, 7.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), SystemPropertiesUtils.get("ro.build.version.sdk"));
        assertEquals(7, SystemPropertiesUtils.getInt("kqt.no.such.key", 7));
    }

    /** J30: the module init registers the account plugin, which answers with the signed-in account. */
    @Test
    public void accountPluginRegistered() throws Exception {
        // Signs in first so the plugin has an account to report; the failure callback is empty,
        // and the phone assertion below would catch a failed login.
        Stands.start();
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() {
            }

            public void onLoginFailed(int code, String error) {
            }
        });
        Stands.settle();
        Application app = RuntimeEnvironment.getApplication();
        // init must return 0 and leave BoneUserAccount in BonePluginRegistry, from which a new
        // plugin instance is made.
        assertEquals(0, new OpenAccountBoneGlue().init(app, new SDKConfigure(), new HashMap<String, String>()));
        IBonePlugin plugin = BonePluginRegistry.get("BoneUserAccount").newInstance();
        plugin.onInitialize(app, null);
        final JSONObject[] answer = new JSONObject[1];
        // call must return true and report through success before it returns, because answer[0] is
        // read right afterwards.
        assertTrue(plugin.call("getCurrentAccount", new Object[]{new JSONObject()}, new BoneCallback() {
            public void success(JSONObject data) {
                answer[0] = data;
            }

            public void failed(String c, String m) {
            }

            public void failed(String c, String m, String t) {
            }

            public void failed(String c, String m, String t, JSONObject r) {
            }
        }));
        assertTrue(answer[0].getBoolean("isLogin"));
        assertEquals("13800000000", answer[0].getString("phone"));
    }
}
