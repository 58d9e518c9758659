/*
 * Drives RN plugin pages under Robolectric without RN's native engine. setUp publishes a base JS
 * SDK and a lamp plugin to StandInCloud, has JSSDKManager fetch the SDK list, and builds a plain
 * host Activity. The tests route to or start RNActivity with Intents and check what the page does
 * before the engine: cache state, launch options read by reflection, debug toasts, dev-server
 * settings, transition colours, the icon-font path, and preloading through BoneProgressDialog.
 * tearDown restores the debug flag and transition creator that tests change on shared singletons.
 */
package com.aliyun.kqtandroid.ilop.demo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.alink.alirn.RNContainer;
import com.aliyun.alink.alirn.preload.JSSDKManager;
import com.aliyun.alink.page.rn.InitializationHelper;
import com.aliyun.alink.page.rn.R;
import com.aliyun.alink.page.rn.RNActivity;
import com.aliyun.alink.page.rn.loading.TransitionFactory;
import com.aliyun.alink.page.rn.loading.creater.DefaultBoneTransitionCreater;
import com.aliyun.alink.page.rn.preload.BoneProgressDialog;
import com.aliyun.alink.page.rn.preload.OnLoadCompleteListener;
import com.aliyun.alink.page.rn.router.DSLManager;
import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.kqtandroid.ilop.demo.Stands;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK jobs J6 (an RN plugin page opened from a routed URL, up to the engine) and J7 (preload behind a progress dialog). */
@RunWith(RobolectricTestRunner.class)
public class RnPageJobsTest {
    /**
     * Plugin URL under which lamp and its v2 and fonts variants are published.
     */
    static final String LAMP = "https://plugin.vapp.cloudhost.link/pluginid/lamp";
    private Activity act;
    private String base;
    /**
     * One zip reused for the SDK and every plugin: index.js with run() plus a bg.png entry.
     */
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        Stands.start();
        SoLoader.setInTestMode(); // RN's Java classes load; its native engine does not
        BundleManager.getInstance().clearAll();
        RouterManager.getInstance().clear();
        DSLManager.getInstance().clear();
        zip = Stands.zip("index.js", "run()", "bg.png", "PNG");
        // the base JS SDK the pool builds instances from, listed as the app would at its start
        StandInCloud.get().publishBaseSdk("sdk2", "https://plugin.example/pluginid/bone-mobile.2.min", zip);
        // The Stands.settle() that follows lets the list query complete before any page opens.
        JSSDKManager.getInstance(RuntimeEnvironment.getApplication()).queryJSSDKList(RuntimeEnvironment.getApplication(), null);
        Stands.settle();
        // The lamp plugin URL carries configId, a query param, an iconfont and a #/home route, the
        // same parts j6_pageUrlAndParamsRules checks.
        base = StandInCloud.get().publishPlugin("lamp", LAMP + "?configId=c1&a=1&iconfont=f.ttf#/home", zip);
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        InitializationHelper.showDebugInfo = false;
        TransitionFactory.getInstance().setDefaultTransitionCreater(null);
    }

    /**
     * setup() creates, starts and resumes the page; settling afterwards lets its asynchronous
     * loading run before the checks.
     */
    private RNActivity open(Intent intent) throws Exception {
        RNActivity page = Robolectric.buildActivity(RNActivity.class, intent).setup().get();
        Stands.settle();
        return page;
    }

    /** Settles until done (an instance build waits 10 s for the engine). */
    private static void until(Callable<Boolean> done) throws Exception {
        // At most 100 settles; if done never holds, it returns without failing and leaves that to
        // the next assertion.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Stands.settle();
        }
    }

    @Test
    public void j6_routedPluginOpensItsPageUpToTheEngine() throws Exception {
        // Routing does not build the page itself; it starts an Intent, which the test reads back
        // and builds.
        Router.getInstance().toUrl(act, "link://router/lamp", new Bundle());
        Stands.settle();
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), started.getComponent().getClassName());
        RNActivity page = open(started);
        until(() -> page.findViewById(R.id.load_error).getVisibility() == View.VISIBLE);

        // the bundle came into the cache, an instance was asked for; without the native engine the page shows the error
        assertEquals(200, BundleManager.getInstance().getPluginDescription(LAMP).code);
        assertEquals(View.VISIBLE, page.findViewById(R.id.load_error).getVisibility());
        // The error text shown carries code B40010.
        assertEquals("页面加载失败（B40010）", ((TextView) page.findViewById(R.id.tv_error_code)).getText().toString());
        // The back button on the error view finishes the page.
        page.findViewById(R.id.btn_error_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void j6_pageUrlAndParamsRules() throws Exception {
        // the page's launch options: url = entry + the route after "?#", query params (not iconfont), configId as cid
        String v2 = StandInCloud.get().publishPlugin("v2", LAMP + "/v2", zip);
        // The %2F in the path decodes to "/", so the v2 plugin is found; its URL carries the same
        // query and route as lamp's.
        RNActivity page = open(new Intent(act, RNActivity.class).setData(Uri.parse(LAMP + "%2Fv2?configId=c1&a=1&iconfont=f.ttf#/home")).putExtras(new Bundle()));
        // buildLaunchOptions is private on RNContainer, so it is called by reflection on the
        // page's container view.
        Method build = RNContainer.class.getDeclaredMethod("buildLaunchOptions");
        build.setAccessible(true);
        Bundle options = (Bundle) build.invoke(page.findViewById(R.id.rncontainer_rn));
        // Example: the v2 entry, then res/index.js, then "?#/home" taken from the URL's "#/home".
        assertEquals(v2 + "res/index.js?#/home", options.getString("url"));
        assertEquals("c1", options.getString("cid"));
        Bundle params = options.getBundle("params");
        assertEquals("1", params.getString("a"));
        // iconfont and configId are removed from params; configId travels as cid instead.
        assertNull(params.getString("iconfont"));
        assertNull(params.getString("configId"));
        // the plugin url the page asked for: "#" became "?#", "%2F" became "/" (debug info: volume-up twice)
        InitializationHelper.showDebugInfo = true;
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("插件Url:" + LAMP + "/v2?#/home"));

        // ports 8080-8089 are a dev server: its host goes to RN's dev settings, the loading page waits on it; 8090 is an online plugin
        open(new Intent(act, RNActivity.class).setData(Uri.parse("http://127.0.0.1:8090/index.bundle")).putExtras(new Bundle()));
        // Port 8090 leaves no debug host in the default preferences.
        assertNull(PreferenceManager.getDefaultSharedPreferences(act).getString("debug_http_host", null));
        RNActivity dev = open(new Intent(act, RNActivity.class).setData(Uri.parse("http://127.0.0.1:8089/index.bundle")).putExtras(new Bundle()));
        // The dev page shows its progress view rather than the error view.
        assertEquals(View.VISIBLE, dev.findViewById(R.id.load_progress).getVisibility());
        assertEquals("127.0.0.1:8089", PreferenceManager.getDefaultSharedPreferences(act).getString("debug_http_host", null));

        // a set transition colour is used; for an unset one (its getter throws) the page uses its default
        TransitionFactory.getInstance().setDefaultTransitionCreater(DefaultBoneTransitionCreater.newBuilder().setTitle("Lamp").setTitleColor(Color.RED).build());
        // A page opened from an empty Intent still builds its transition view from the default
        // creator.
        TextView title = Robolectric.buildActivity(RNActivity.class, new Intent()).setup().get().findViewById(R.id.tv_title);
        assertEquals("Lamp", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        TransitionFactory.getInstance().setDefaultTransitionCreater(DefaultBoneTransitionCreater.newBuilder().build());
        title = Robolectric.buildActivity(RNActivity.class, new Intent()).setup().get().findViewById(R.id.tv_title);
        assertEquals(Color.parseColor("#333333"), title.getCurrentTextColor());
    }

    /** J9: a dev-server page fetches its icon font first; the font callback toasts or builds the instance on the main thread. */
    @Test
    public void j9_devPageWithAnIconFontBuildsOnTheMainThread() throws Exception {
        // The default handler collects exceptions from any thread, so a font callback failing off
        // the main thread shows up here instead of being lost.
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            // The resource zip holds only f.ttf; fonts is the plugin's res/ prefix.
            String fonts = StandInCloud.get().publishPlugin("fonts", LAMP + "/fonts", Stands.zip("f.ttf", "FONT")) + "res/";
            // none.ttf is not in the zip, so the download fails and a toast names its URL.
            open(devPage(fonts + "none.ttf"));
            until(() -> ShadowToast.getTextOfLatestToast() != null || !uncaught.isEmpty());
            assertEquals("can not download ttf file from: " + fonts + "none.ttf", ShadowToast.getTextOfLatestToast());
            RNActivity dev = open(devPage(fonts + "f.ttf"));
            // Waits until RNContainer logs "loadFromDevServer:", meaning the instance build
            // started once the font arrived.
            until(() -> ShadowLog.getLogsForTag("RNContainer").stream().anyMatch(l -> l.msg.equals("loadFromDevServer:")));
            Stands.settle();
            // No exception escaped any thread while the font callbacks ran.
            assertEquals(Collections.emptyList(), uncaught);
            assertEquals(View.VISIBLE, dev.findViewById(R.id.load_progress).getVisibility()); // waits on its dev server
        } finally {
            // Restores the previous handler even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Port 8089 makes this a dev-server page; the font URL is encoded so it stays a single query
     * value.
     */
    private Intent devPage(String iconFont) {
        return new Intent(act, RNActivity.class).setData(Uri.parse("http://127.0.0.1:8089/index.bundle?iconfont=" + Uri.encode(iconFont))).putExtras(new Bundle());
    }

    @Test
    public void j7_preloadBehindProgressDialogThenRoute() throws Exception {
        // Published under c1, the configId in the lamp plugin URL.
        StandInCloud.get().publishDsl("c1", Collections.<String, Object>singletonMap("backgroundColor", "#1E88E5"));
        List<String> seen = new ArrayList<>();
        OnLoadCompleteListener listener = new OnLoadCompleteListener() {
            public void onFailure(int errorCode, String errorMessage) {
                seen.add("failure " + errorCode);
            }

            public void onSuccess() {
                seen.add("success");
            }
        };
        BoneProgressDialog dialog = new BoneProgressDialog(act);
        // Opening with a listener only loads and reports; opening with a Bundle, as below, also
        // routes to the page.
        dialog.open("link://router/lamp", listener);
        until(() -> !seen.isEmpty());
        assertEquals(Collections.singletonList("success"), seen);
        // The progress bar ends at 100 after a success.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.bga_progress_bar)).getProgress());
        // loaded now: the next open succeeds at once, and the route runs to the plugin page
        seen.clear();
        new BoneProgressDialog(act).open("link://router/lamp", listener);
        // Reported at once, with no settling, because the bundle is already loaded.
        assertEquals(Collections.singletonList("success"), seen);
        new BoneProgressDialog(act).open("link://router/lamp", new Bundle());
        assertEquals(RNActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // no router for the code
        seen.clear();
        // No route is registered for "none", so the listener gets failure code 1000.
        new BoneProgressDialog(act).open("link://router/none", listener);
        until(() -> !seen.isEmpty());
        assertEquals(Collections.singletonList("failure 1000"), seen);
    }
}
