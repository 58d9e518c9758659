package com.aliyun.kqtandroid.ilop.demo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.aliyun.alink.alirn.RNGlobalConfig;
import com.aliyun.alink.sdk.h5.external.BoneH5ViewManager;
import com.aliyun.alink.sdk.h5.external.BoneIotWebView;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallMode;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceMode;
import com.aliyun.iot.aep.sdk.framework.sdk.SDKConfigure;
import com.aliyun.iot.aep.sdk.h5.IoTWebView;
import com.aliyun.iot.aep.sdk.h5.parser.BoneCallWrapper;
import com.aliyun.iot.aep.sdk.h5.parser.BoneParserImpl;
import com.aliyun.iot.aep.sdk.h5.queue.NativeToJsMessageQueue;
import com.aliyun.iot.aep.sdk.h5.view.DebugView;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.submodule.OpenAccountBoneGlue;
import com.aliyun.kqtandroid.ilop.demo.Stands;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** SDK jobs J11, J12: the H5 container, its page bridge (prompts the page sends), its signed plugin URLs; the RN BoneWebView. */
@RunWith(RobolectricTestRunner.class)
public class H5ContainerJobsTest {
    Activity activity;
    IoTWebView view;
    /**
     * web is the container's inner WebView and shadow its Robolectric shadow, through which loaded
     * URLs, evaluated JavaScript and the chrome client are inspected.
     */
    WebView web;
    ShadowWebView shadow;

    @Before
    public void setUp() throws Exception {
        // Set before Stands.start and cleared again in tearDown, so the value does not reach other
        // test classes run in the same JVM.
        System.setProperty("kqt.sg.secret", "h5-secret");
        Stands.start();
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() { }
            public void onLoginFailed(int code, String error) { }
        });
        // Settling after the login lets it complete, so getCurrentAccount later reports a
        // logged-in account.
        Stands.settle();
        Application app = RuntimeEnvironment.getApplication();
        new OpenAccountBoneGlue().init(app, new SDKConfigure(), new HashMap<String, String>());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new IoTWebView(activity);
        // The container is made the activity's content view; getView returns the WebView it wraps.
        activity.setContentView(view);
        web = (WebView) view.getView();
        shadow = shadowOf(web);
    }

    @After
    public void tearDown() {
        System.clearProperty("kqt.sg.secret");
    }

    /** What the page's prompt() returns. */
    String prompt(String json) {
        // The confirm callback does nothing; only the string result the handler sets is read.
        JsPromptResult result = new JsPromptResult(r -> { });
        WebChromeClient chrome = shadow.getWebChromeClient();
        assertTrue(chrome.onJsPrompt(web, shadow.getLastLoadedUrl(), "bone://" + json, "", result));
        // Idling the main looper runs work the bridge posted, so asynchronous answers have been
        // evaluated before received() reads them.
        ShadowLooper.idleMainLooper();
        return result.getStringResult();
    }

    /** The message the page's registered function got last. */
    JSONObject received(String function) throws Exception {
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(function + "(") && js.endsWith(");"));
        // Strips the function name, the opening parenthesis and the closing ");": for
        // "onBone({"a":1});" and "onBone", substring(7, length - 2) leaves {"a":1}.
        return new JSONObject(js.substring(function.length() + 1, js.length() - 2));
    }

    @Test
    public void j11_pluginPageIsSignedAndCallsNativeServicesThroughTheBridge() throws Exception {
        // The environment is set before loading, so the signed URL and the debug badge both use
        // the test environment.
        view.setEnv("test");
        view.loadUrl("https://plugin.vapp.cloudhost.com/pluginid/p1/index.html?x=1#/home");
        // The page's own query and fragment survive signing, with iotxAppKey and a three-part
        // iotxJwt added.
        Uri page = Uri.parse(shadow.getLastLoadedUrl());
        assertEquals("1", page.getQueryParameter("x"));
        assertEquals("/home", page.getFragment());
        assertEquals("standin-appkey", page.getQueryParameter("iotxAppKey"));
        assertEquals(3, page.getQueryParameter("iotxJwt").split("\\.").length);
        assertTrue(web.getSettings().getUserAgentString().endsWith("; iotContainer/7"));
        // The child at index 1 is the debug badge, shown while the environment is test.
        View badge = view.getChildAt(1);
        assertTrue(badge instanceof DebugView && badge.getVisibility() == View.VISIBLE);

        // RegisterCallback with a capital R is accepted as well as registerCallback; container
        // calls answer "{}" in the prompt.
        assertEquals("{}", prompt("{action:'callContainer',methodName:'RegisterCallback',args:[{callback:'onBone'}]}"));
        assertEquals("{}", prompt("{action:'callContainer',methodName:'registerEventCallback',args:[{callback:'onEvent'}]}"));
        // getService answers "{}" at once and delivers the service id, built as
        // sdkName@serviceName, to onBone under callbackId g1.
        assertEquals("{}", prompt("{action:'getService',sdkName:'BoneUserAccount',serviceName:'BoneUserAccount',callbackId:'g1'}"));
        JSONObject got = received("onBone");
        assertEquals("g1", got.getString("callbackId"));
        assertEquals("BoneUserAccount@BoneUserAccount", got.getJSONObject("data").getString("serviceId"));

        // With a callbackId the prompt itself only returns "[]", and the account comes to onBone
        // with status OK.
        assertEquals("[]", prompt("{action:'callService',serviceId:'BoneUserAccount@BoneUserAccount',methodName:'getCurrentAccount',args:[{}],callbackId:'c1'}"));
        got = received("onBone");
        assertEquals("c1 OK 13800000000", got.getString("callbackId") + " " + got.getString("status") + " " + got.getJSONObject("data").getString("phone"));
        // without a callbackId the call is answered in the prompt itself
        assertEquals(true, new JSONObject(prompt("{action:'callService',serviceId:'BoneUserAccount@BoneUserAccount',methodName:'getCurrentAccount',args:[{}]}")).getBoolean("isLogin"));
        // onResume goes to the function registered through registerEventCallback, separate from
        // onBone.
        view.onResume();
        assertEquals("didResume", received("onEvent").getString("event"));

        view.loadUrl("https://example.com/a?x=1");
        assertEquals("https://example.com/a?x=1", shadow.getLastLoadedUrl()); // other hosts are not signed
        // Switching to release hides the badge on the page already loaded, without a reload.
        view.setEnv("release");
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void unknownServiceAndContainerMethodAnswerErrors() throws Exception {
        view.loadUrl("https://plugin.vapp.cloudhost.com/pluginid/p1/index.html");
        prompt("{action:'callContainer',methodName:'registerCallback',args:[{callback:'onBone'}]}");
        // An unknown SDK and service name is answered asynchronously with status ERROR, code 404
        // and message Not Found.
        prompt("{action:'getService',sdkName:'Nope',serviceName:'Nope',callbackId:'g2'}");
        JSONObject got = received("onBone");
        assertEquals("g2 ERROR 404 Not Found", got.getString("callbackId") + " " + got.getString("status") + " "
                + got.getJSONObject("data").getString("code") + " " + got.getJSONObject("data").getString("message"));
        // Without a callbackId the same 404 error is the prompt's own answer.
        JSONObject sync = new JSONObject(prompt("{action:'callService',serviceId:'Nope@Nope',methodName:'x',args:[]}"));
        assertEquals("404", sync.getString("code"));
        // a sync call the validator denies (no method name) is answered in the prompt itself
        sync = new JSONObject(prompt("{action:'callService',serviceId:'BoneUserAccount@BoneUserAccount',methodName:'',args:[]}"));
        assertEquals("403", sync.getString("code"));
        prompt("{action:'callContainer',methodName:'open',args:['https://example.com'],callbackId:'o1'}");
        assertEquals("501", received("onBone").getJSONObject("data").getString("code")); // no page opener set
    }

    @Test
    public void parserRulesAndMethodTypeCodes() throws Exception {
        // The parser is built on a fresh queue, separate from the view, to check parsing rules
        // directly.
        BoneParserImpl parser = new BoneParserImpl(new NativeToJsMessageQueue());
        // The action name is matched regardless of case; with no callbackId the call is SYNC, has
        // no callback and its sdkVersion defaults to "*".
        BoneCallWrapper sync = parser.parse("bone://{\"action\":\"CALLSERVICE\",\"serviceId\":\"a@b\",\"methodName\":\"m\"}");
        assertEquals(BoneCallWrapper.Action.CALL_SERVICE, sync.action);
        assertEquals(BoneCallMode.SYNC, sync.call.mode);
        assertNull(sync.callback);
        assertEquals("*", sync.sdkVersion);
        BoneCallWrapper async = parser.parse("{\"action\":\"getservice\",\"callbackId\":\"7\"}");
        assertEquals(BoneCallWrapper.Action.GET_SERVICE, async.action);
        assertEquals(BoneCallMode.ASYNC, async.call.mode);
        assertTrue(async.callback != null);
        // Both an unknown action and malformed JSON parse to null.
        assertNull(parser.parse("bone://{\"action\":\"other\"}"));
        assertNull(parser.parse("bone://{oops"));

        // One spec takes every supported parameter type; the other takes only a primitive int.
        final BoneMethodSpec all = new BoneMethodSpec(), primitive = new BoneMethodSpec();
        all.name = "all";
        all.parameterTypes = Arrays.<Class>asList(JSContext.class, Integer.class, Long.class, Boolean.class, Double.class,
                String.class, JSONObject.class, JSONArray.class, BoneCallback.class);
        primitive.name = "primitive";
        primitive.parameterTypes = Collections.<Class>singletonList(int.class);
        // The factory is registered globally; getService still answers from getSDKVersion and
        // getMethods even though generateInstance returns null.
        BoneServiceFactoryRegistry.register(new BoneServiceFactory() {
            public BoneService generateInstance(android.content.Context c, String n) { return null; }
            public List<String> getServiceNameList() { return Collections.singletonList("Types"); }
            public BoneServiceMode getMode(String n) { return BoneServiceMode.DEFAULT; }
            public String getSDKVersion() { return "2.0"; }
            public String getSDKName() { return "H5Types"; }
            public List<BoneMethodSpec> getMethods(String n) { return Arrays.asList(all, primitive); }
        });
        // A page on another host is not signed, but the bridge still answers its prompts.
        view.loadUrl("https://example.com/");
        prompt("{action:'callContainer',methodName:'registerCallback',args:[{callback:'onBone'}]}");
        prompt("{action:'getService',sdkName:'H5Types',serviceName:'Types',callbackId:'t'}");
        JSONObject data = received("onBone").getJSONObject("data");
        // Codes are Integer i, Long l, Boolean b, Double d, String s, JSONObject o and JSONArray
        // a. JSContext and BoneCallback parameters get no code, and primitive, which takes a
        // primitive int, is left out of methodList.
        assertEquals("2.0 [{\"name\":\"all\",\"args\":[\"i\",\"l\",\"b\",\"d\",\"s\",\"o\",\"a\"]}]",
                data.getString("sdkVersion") + " " + data.getJSONArray("methodList"));
    }

    @Test
    public void jwtIsBase64UrlHeaderPayloadSignedBySecurityGuard() throws Exception {
        // The environment is given in capitals, yet the payload below carries it lowercased as
        // "test".
        view.setEnv("TEST");
        view.loadUrl("https://plugin.vapp.cloudhost.com/pluginid/p2/");
        String jwt = Uri.parse(shadow.getLastLoadedUrl()).getQueryParameter("iotxJwt");
        // Header and payload are URL-safe Base64 without padding, and the signature is 40
        // lowercase hex digits.
        assertTrue(jwt, jwt.matches("[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+\\.[0-9a-f]{40}"));
        String[] parts = jwt.split("\\.");
        JSONObject header = new JSONObject(new String(Base64.decode(parts[0], Base64.URL_SAFE), "UTF-8"));
        assertEquals("JWT HS1", header.getString("typ") + " " + header.getString("alg"));
        JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), "UTF-8"));
        assertEquals("test", payload.getString("env"));
        // iat is in seconds and must lie within five seconds of the test's own clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - payload.getLong("iat")) < 5);
        SecurityGuardParamContext sign = new SecurityGuardParamContext();
        sign.paramMap = Collections.singletonMap("INPUT", parts[0] + "." + parts[1]);
        sign.requestType = 3;
        // The signature is recomputed through SecurityGuard over the "header.payload" text and
        // must equal the third part.
        assertEquals(parts[2], SecurityGuardManager.getInstance(activity).getSecureSignatureComp().signRequest(sign, "114d"));
        // A second signed load checks that each signing advances the nonce.
        view.loadUrl("https://plugin.vapp.cloudhost.com/pluginid/p3/");
        String next = Uri.parse(shadow.getLastLoadedUrl()).getQueryParameter("iotxJwt");
        int nonce = new JSONObject(new String(Base64.decode(next.split("\\.")[1], Base64.URL_SAFE), "UTF-8")).getInt("nonce");
        assertEquals(payload.getInt("nonce") + 1, nonce); // a new nonce for each signing
    }


    @Test
    public void j12_boneWebViewComponentLoadsSourcesAndOpensOtherOriginsOutside() throws Exception {
        ReactApplicationContext rc = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The context gets a CatalystInstance from Stands.engineless, so no JavaScript engine is
        // started.
        rc.initializeWithInstance((CatalystInstance) Stands.engineless(CatalystInstance.class));
        // Hands the activity to the context; the loop below reads the intents started for outside
        // URLs from shadowOf(activity).
        rc.onNewIntent(activity, new Intent());
        // as a React instance gets it: through the business packages
        BoneH5ViewManager manager = null;
        // The manager is looked up by its component name among the view managers the business
        // packages create, as a React instance would obtain it.
        for (ViewManager m : RNGlobalConfig.getBizPackageHolder().getBizPackage().createViewManagers(rc)) {
            if ("BoneWebView".equals(m.getName())) manager = (BoneH5ViewManager) m;
        }
        BoneIotWebView bone = manager.createView(new ThemedReactContext(rc, activity), null);
        ShadowWebView s = shadowOf((WebView) bone.getView());

        // originWhitelist is a regex that admits example.com and its one-label subdomains, tel:
        // URLs are sent to the system, and the source has a signed plugin URL with extra headers.
        manager.updateProperties(bone, new ReactStylesDiffMap(JavaOnlyMap.of("boneEnv", "test", "originWhitelist",
                JavaOnlyArray.of("https://([a-z]+\\.)?example\\.com"), "urlPrefixesForDefaultIntent", JavaOnlyArray.of("tel:"),
                "source", JavaOnlyMap.of("uri", "https://plugin.vapp.cloudhost.com/pluginid/p4/", "headers",
                        JavaOnlyMap.of("User-Agent", "spoof", "X-Token", "t1")))));
        assertTrue(Uri.parse(s.getLastLoadedUrl()).getQueryParameter("iotxJwt") != null);
        // The User-Agent header is dropped; only X-Token is sent with the load.
        assertEquals("{X-Token=t1}", s.getLastAdditionalHttpHeaders().toString());
        assertTrue(s.getWebViewClient() != null && bone.getChildAt(1) instanceof DebugView);
        // An html source loads through loadDataWithBaseURL with the given base URL instead of a
        // URL load.
        manager.updateProperties(bone, new ReactStylesDiffMap(JavaOnlyMap.of("source", JavaOnlyMap.of("html", "<p>hi</p>", "baseUrl", "https://example.com/"))));
        assertEquals("<p>hi</p> https://example.com/", s.getLastLoadDataWithBaseURL().data + " " + s.getLastLoadDataWithBaseURL().baseUrl);

        // false keeps a whitelisted origin inside the view.
        assertEquals(false, s.getWebViewClient().shouldOverrideUrlLoading((WebView) bone.getView(), "https://m.example.com/next"));
        // The cases are a host outside the whitelist, a tel: URL matched by prefix, and an intent:
        // URL naming an app that is not installed.
        String[] outside = {"https://evil.example.org/", "tel:10086",
                "intent://scan/#Intent;scheme=zxing;package=no.such.app;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Fget;end"};
        String[] opened = {"https://evil.example.org/", "tel:10086", "https://example.com/get"};
        for (int i = 0; i < outside.length; i++) {
            assertEquals(true, s.getWebViewClient().shouldOverrideUrlLoading((WebView) bone.getView(), outside[i]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Each case is opened outside as ACTION_VIEW; the intent: URL opens its decoded
            // browser_fallback_url.
            assertEquals(Intent.ACTION_VIEW + " " + opened[i], started.getAction() + " " + started.getDataString());
        }
        // The inject command evaluates the given script as is in the inner WebView.
        manager.receiveCommand(bone, BoneH5ViewManager.COMMAND_INJECT_JAVASCRIPT, JavaOnlyArray.of("ping()"));
        assertEquals("ping()", s.getLastEvaluatedJavascript());
    }
}
