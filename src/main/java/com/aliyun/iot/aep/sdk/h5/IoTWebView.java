/*
 * Wraps a web view produced by the configured BoneWebViewFactory inside a FrameLayout, forwarding
 * most WebView calls to it while wiring up a JS-to-native bridge. init builds the shared pieces
 * once: a NativeToJsMessageQueue that runs script on the inner view, an H5JSContext holding the
 * lifecycle, result and new-intent managers, and a sync/async invoker chain over a
 * BoneServiceInstanceManager, all handed to the built-in chrome client. Client hubs let callers
 * add their own clients behind the built-in ones. loadUrl signs URLs whose host matches the plugin
 * host and resets service instances before each load. The host Activity must relay its callbacks,
 * and destroy tears everything down before freeing the inner view in a submitted task.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.widget.FrameLayout;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceInstanceManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.invoker.AsyncBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.invoker.BoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.invoker.DefaultBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.invoker.SyncBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidator;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidatorManager;
import com.aliyun.iot.aep.sdk.h5.bridge.ActivityLifeCircleManagerImpl;
import com.aliyun.iot.aep.sdk.h5.bridge.H5JSContext;
import com.aliyun.iot.aep.sdk.h5.bridge.OnActivityResultManagerImpl;
import com.aliyun.iot.aep.sdk.h5.bridge.OnNewIntentManagerImpl;
import com.aliyun.iot.aep.sdk.h5.parser.BoneParser;
import com.aliyun.iot.aep.sdk.h5.parser.BoneParserImpl;
import com.aliyun.iot.aep.sdk.h5.queue.NativeToJsMessageQueue;
import com.aliyun.iot.aep.sdk.h5.utils.ConvertUtils;
import com.aliyun.iot.aep.sdk.h5.utils.JWTUtils;
import com.aliyun.iot.aep.sdk.h5.view.DebugView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IoTSDK 定制版WebView,
 * 基于 BoneWebViewFactory 创建的 WebView 进行封装
 */
public class IoTWebView extends FrameLayout implements BoneWebView {
    private static final String TAG = "IoTWebView";

    /**
     * IoT容器名，追加到userAgent中
     */
    private static final String CONTAINER_NAME = "iotContainer";

    /**
     * 与原生通信API版本号
     */
    private static final int API_LEVEL = 7;

    /**
     * Defaults in effect until setEnv, setPluginHost or setAuthCode replace them; those setters
     * ignore empty input, so a default can be replaced but never cleared.
     */
    private static final String DEFAULT_ENV = "release";
    private static final String DEFAULT_PLUGIN_HOST = "plugin.vapp.cloudhost.com";
    private static final String DEFAULT_AUTH_CODE = "114d";

    private String env = DEFAULT_ENV;
    private String pluginHost = DEFAULT_PLUGIN_HOST;
    private String authCode = DEFAULT_AUTH_CODE;
    /**
     * App key cached on the first signed load; null means it must be derived again, and
     * setAuthCode clears it so a new code yields a new key.
     */
    private String appKey = null;

    /**
     * 客户端Lifecycle
     */
    private ActivityLifeCircleManagerImpl activityLifeCircleManager;
    /**
     * 客户端onActivityResult
     */
    private OnActivityResultManagerImpl onActivityResultManager;
    /**
     * 客户端onNewIntent
     */
    private OnNewIntentManagerImpl onNewIntentManager;
    /**
     * native向js发送请求消息队列
     */
    private NativeToJsMessageQueue messageQueue;

    /* 内置WebView */
    private BoneWebView internalWebView;
    private BoneWebSettings internalWebSettings;
    private IoTWebViewClientHub internalWebViewClient;
    private IoTWebChromeClientHub internalWebChromeClient;

    /**
     * 内置的WebChromeClient
     */
    private IoTWebChromeClient ioTWebChromeClient;

    /**
     * BoneService实例管理类
     */
    private BoneServiceInstanceManager boneServiceInstanceManager;
    /**
     * Kept as a field only so destroy can shut down the outermost invoker of the chain built in
     * init.
     */
    private BoneInvoker invoker;

    /**
     * Debug badge, created lazily the first time env becomes test, and hidden rather than removed
     * when env switches back.
     */
    private View debugView;

    /**
     * Every constructor funnels into init; since init casts getContext() to Activity, the view
     * must be created with an Activity context or construction fails with ClassCastException.
     */
    public IoTWebView(Context context) {
        super(context);
        init(context);
    }

    public IoTWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public IoTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public IoTWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Guards against building the inner view and bridge a second time for the same instance.
        if (internalWebView != null) {
            return;
        }

        // A null result from the pluggable factory is treated as a configuration error and aborts
        // construction.
        BoneWebViewFactory factory = BoneWebViewFactoryProvider.getBoneWebViewFactory();
        internalWebView = factory.create(context, this);
        if (internalWebView == null) {
            throw new RuntimeException("get null when call " + factory.getClass() + ".create(Context context); please check current BoneWebViewFactory");
        }

        // Settings are wrapped so the user agent can carry the container tag: with API_LEVEL 7 the
        // appended suffix is "; iotContainer/7".
        internalWebSettings = new IoTWebSettingsWrapper(internalWebView.getSettings());
        StringBuilder sb = new StringBuilder();
        sb.append("; ");
        sb.append(CONTAINER_NAME).append("/").append(API_LEVEL);
        internalWebSettings.appendUSerAgentString(sb.toString());

        /* 初始化客户端相关管理者 */
        activityLifeCircleManager = new ActivityLifeCircleManagerImpl();
        onActivityResultManager = new OnActivityResultManagerImpl();
        onNewIntentManager = new OnNewIntentManagerImpl();
        messageQueue = new NativeToJsMessageQueue();
        // The queue delivers native-to-JS messages by evaluating script on the inner view within
        // the Activity.
        messageQueue.setBridgeMode(new NativeToJsMessageQueue.EvalBridgeMode(internalWebView, (Activity) getContext()));
        // The JS context bundles this view with the three activity managers and the queue, so
        // bridge services can reach activity events and post messages back to the page.
        JSContext jsContext = new H5JSContext(IoTWebView.this, activityLifeCircleManager, onActivityResultManager, onNewIntentManager, messageQueue);

        boneServiceInstanceManager = new BoneServiceInstanceManager(context);
        // The sync invoker calls services kept by the instance manager, the async invoker wraps
        // the sync one, and the default invoker holds both.
        SyncBoneInvoker syncInvoker = new SyncBoneInvoker(boneServiceInstanceManager);
        AsyncBoneInvoker asyncInvoker = new AsyncBoneInvoker(syncInvoker);
        invoker = new DefaultBoneInvoker(asyncInvoker, syncInvoker);

        // The parser posts through the same queue, so parsed bridge calls and their replies share
        // one channel to the page.
        BoneParser parser = new BoneParserImpl(messageQueue);
        BoneValidator validator = BoneValidatorManager.getDefaultValidator();

        // The built-in chrome client receives every bridge piece and sits inside a hub, so a
        // caller's chrome client set later is stored beside it instead of replacing it.
        IoTWebChromeClient webChromeClient = new IoTWebChromeClient(jsContext, messageQueue, parser, validator, invoker, boneServiceInstanceManager);
        IoTWebChromeClientHub chromeClient = new IoTWebChromeClientHub(webChromeClient);
        internalWebView.setWebChromeClient(chromeClient);
        // Kept so setOnOpenNewPageListener can reach the built-in client directly rather than
        // through the hub.
        ioTWebChromeClient = webChromeClient;
        internalWebChromeClient = chromeClient;

        IoTWebViewClient webViewClient = new IoTWebViewClient();
        // Same hub arrangement for the WebViewClient: the built-in client is fixed and a caller's
        // client is added through setWebViewClient.
        IoTWebViewClientHub viewClient = new IoTWebViewClientHub(webViewClient);
        internalWebView.setWebViewClient(viewClient);
        internalWebViewClient = viewClient;

        // The inner view fills the frame; the debug badge added in setEnv is laid over it.
        View view = internalWebView.getView();
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View getView() {
        return internalWebView.getView();
    }

    @Override
    public BoneWebSettings getSettings() {
        return internalWebSettings;
    }

    /**
     * The caller's client goes into the hub, not onto the inner view, so the built-in client keeps
     * running first.
     */
    @Override
    public void setWebViewClient(BoneWebViewClient client) {
        internalWebViewClient.setCustomClient(client);
    }

    @Override
    public BoneWebViewClient getWebViewClient() {
        // Returns only the caller's client, null until one is set; the built-in client is never
        // exposed.
        return internalWebViewClient.getCustomClient();
    }

    @Override
    public void setWebChromeClient(BoneWebChromeClient client) {
        internalWebChromeClient.setCustomClient(client);
    }

    @Override
    public BoneWebChromeClient getWebChromeClient() {
        return internalWebChromeClient.getCustomClient();
    }

    @Override
    public boolean canGoBack() {
        return internalWebView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return internalWebView.canGoBackOrForward(steps);
    }

    @Override
    public boolean canGoForward() {
        return internalWebView.canGoForward();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        internalWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearHistory() {
        internalWebView.clearHistory();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return internalWebView.copyBackForwardList();
    }

    /**
     * Teardown order: detach views, drop queued messages, shut down services and invoker, release
     * the activity managers, then disable script and detach clients before the inner view is
     * destroyed; no other method should be called afterwards, since the inner view reference is
     * then cleared.
     */
    @Override
    public void destroy() {
        removeAllViews();

        /* 清空队列消息 */
        messageQueue.reset();

        /* 销毁BoneServiceInstance管理者 */
        boneServiceInstanceManager.onDestroy();
        invoker.onDestroy();

        /* 清理Lifecycle */
        activityLifeCircleManager.onDestroy((Activity) getContext());
        onActivityResultManager.onDestroy((Activity) getContext());
        onNewIntentManager.onDestroy((Activity) getContext());

        // Script and clients are cut off before stopLoading so a page still running cannot call
        // back into the bridge that was just shut down.
        internalWebView.getSettings().setJavaScriptEnabled(false);
        internalWebView.setWebChromeClient(null);
        internalWebView.setWebViewClient(null);
        internalWebView.stopLoading();

        // The final destroy and the clearing of the inner view and chrome client references are
        // handed to ThreadTools as a task instead of running inline.
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                internalWebView.destroy();
                internalWebView = null;
                ioTWebChromeClient = null;
                internalWebChromeClient = null;
            }
        }, true, 50);

    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        internalWebView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public int getContentHeight() {
        return internalWebView.getContentHeight();
    }

    @Override
    public Bitmap getFavicon() {
        return internalWebView.getFavicon();
    }

    @Override
    public String getUrl() {
        return internalWebView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return internalWebView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return internalWebView.getProgress();
    }

    @Override
    public String getTitle() {
        return internalWebView.getTitle();
    }

    @Override
    public void goBack() {
        internalWebView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        internalWebView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        internalWebView.goForward();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        internalWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        internalWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * 设置环境标识
     * 可以设置为test或release环境,
     * 两者之一
     *
     * @param env "test" or "release"
     */
    public void setEnv(String env) {
        // Only "test" or "release" in any case change env; any other value, including null, keeps
        // the previous one, yet the badge visibility below is still re-applied.
        if ("test".equalsIgnoreCase(env)) {
            this.env = "test";
        } else if ("release".equalsIgnoreCase(env)) {
            this.env = "release";
        }
        // The badge follows the resulting env: setEnv("TEST") stores "test" and shows the badge at
        // the bottom-right corner, and a later setEnv("release") hides it.
        if ("test".equalsIgnoreCase(this.env)) {
            if (debugView == null) {
                debugView = new DebugView(getContext());
                // Sizes are in dp converted with the display density, so at density 3 the 36dp
                // badge is 108px square with 36px margins.
                LayoutParams params = new LayoutParams(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getContext().getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getContext().getResources().getDisplayMetrics())
                );
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
                params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
                addView(debugView, params);
            }
            debugView.setVisibility(VISIBLE);
        } else {
            if (debugView != null) {
                debugView.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置插件域名,
     * IoTWebView.loadUrl(String url) 中的 url host
     * 与该域名相同时, 会对 url 签名
     *
     * @param host 插件域名
     */
    public void setPluginHost(String host) {
        // The new host only affects later loadUrl calls; a page already loaded is not re-signed.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (TextUtils.equals(host, this.pluginHost)) {
            return;
        }
        this.pluginHost = host;
    }

    /**
     * 设置授权码,
     * 用于生成 jwt 和 appKey
     *
     * @param code 授权码
     */
    public void setAuthCode(String code) {
        // A changed code clears the cached appKey so the next signed load derives the key from the
        // new code.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (TextUtils.equals(code, this.authCode)) {
            return;
        }
        this.authCode = code;
        this.appKey = null;
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Empty URLs and a URL equal to the page's current URL are ignored, so loading the page
        // already shown does nothing; reload is the way to refresh it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.equals(url, getUrl())) {
            return;
        }
        Uri uri = Uri.parse(url);
        // Only an exact host match with pluginHost is signed; every other URL loads unchanged.
        if (TextUtils.equals(uri.getHost(), pluginHost)) {
            uri = signUri(uri);
        }
        // Service instances are reset on every accepted load, so services created for the previous
        // page do not carry over.
        boneServiceInstanceManager.reset();
        // A null or empty header map uses the one-argument load; headers are passed only when
        // present.
        if (additionalHttpHeaders == null || additionalHttpHeaders.isEmpty()) {
            internalWebView.loadUrl(uri.toString());
        } else {
            internalWebView.loadUrl(uri.toString(), additionalHttpHeaders);
        }
    }

    /**
     * These relays do nothing by themselves; the host Activity must call each from its matching
     * callback for bridge services to observe the event.
     */
    public void onNewIntent(Intent intent) {
        onNewIntentManager.onNewIntent((Activity) getContext(), intent);
    }

    public void onStart() {
        activityLifeCircleManager.onStart((Activity) getContext());
    }

    /**
     * The queue is unpaused before didResume is emitted, and onPause emits willPause before
     * pausing it, so both events are sent while the queue is active.
     */
    @Override
    public void onResume() {
        internalWebView.onResume();
        messageQueue.setPaused(false);
        this.emitter("didResume", null);
        activityLifeCircleManager.onResume((Activity) getContext());
    }

    @Override
    public void onPause() {
        internalWebView.onPause();
        this.emitter("willPause", null);
        activityLifeCircleManager.onPause((Activity) getContext());
        messageQueue.setPaused(true);
    }

    public void onStop() {
        activityLifeCircleManager.onStop((Activity) getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result Intent's extras are converted to JSON and sent as BoneReceivedResult; with a
        // null Intent or a failed conversion the event still fires with null data, and requestCode
        // and resultCode reach only the native result manager.
        JSONObject jsonObject = null;
        try {
            if (null != data)
                jsonObject = ConvertUtils.fromBundle(data.getExtras());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.emitter("BoneReceivedResult", jsonObject);
        onActivityResultManager.onActivityResult((Activity) getContext(), requestCode, resultCode, data);
    }

    /**
     * 通知JS层状态改变
     *
     * @param command 方法名
     * @param data    参数
     */
    public void emitter(String command, JSONObject data) {
        // Events share the native-to-JS queue with bridge replies, so they reach the page through
        // the same script evaluation path.
        messageQueue.sendEvent(command, data);
    }

    @Override
    public void reload() {
        internalWebView.reload();
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        internalWebView.setDownloadListener(listener);
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        internalWebView.setInitialScale(scaleInPercent);
    }

    @Override
    public void stopLoading() {
        internalWebView.stopLoading();
    }

    @Override
    public void zoomBy(float zoomBy) {
        internalWebView.zoomBy(zoomBy);
    }

    @Override
    public boolean zoomIn() {
        return internalWebView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return internalWebView.zoomOut();
    }

    /**
     * 设置打開新頁面回調
     *
     * @param onOpenNewPageListener 打開新頁面回調
     */
    public void setOnOpenNewPageListener(OnOpenNewPageListener onOpenNewPageListener) {
        // Goes to the built-in chrome client directly, so the listener works whether or not a
        // custom chrome client is set.
        ioTWebChromeClient.setOnOpenNewPageListener(onOpenNewPageListener);
    }

    /**
     * 对 {@link Uri uri} 签名,
     * 将 appKey 和 jwt 添加到 Url 的 query 中
     *
     * @param uri 待签名的 Url
     * @return 返回签名后的 Url
     */
    private Uri signUri(Uri uri) {
        // Rebuilds the URI part by part, keeping the encoded query and fragment, so the two
        // parameters are appended after any existing query: a query a=1 with fragment f becomes
        // a=1&iotxAppKey=...&iotxJwt=... with the same fragment.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme());
        builder.path(uri.getPath());
        builder.encodedQuery(uri.getEncodedQuery());
        builder.fragment(uri.getFragment());
        builder.authority(uri.getAuthority());

        Context context = getContext();
        Context applicationContext = context.getApplicationContext();
        // The app key is derived from authCode once and cached, while the JWT is generated fresh
        // on every signed load from authCode, appKey and env.
        String appKey = this.appKey;
        if (TextUtils.isEmpty(appKey)) {
            appKey = JWTUtils.getAppKey(applicationContext, authCode);
            this.appKey = appKey;
        }
        String jwt = null;
        try {
            jwt = JWTUtils.generateJWT(applicationContext, authCode, appKey, env);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.appendQueryParameter("iotxAppKey", appKey);
        builder.appendQueryParameter("iotxJwt", jwt);
        return builder.build();
    }

    /**
     * Implemented by the host app and handed to the built-in chrome client via
     * setOnOpenNewPageListener; both methods pass the page URL and a BoneCallback for when that
     * page closes.
     */
    public interface OnOpenNewPageListener {
        /**
         * 打開新頁面回調
         *
         * @param pageUrl      頁面URL
         * @param boneCallback 頁面关闭时回调
         */
        void onOpenNewPage(String pageUrl, BoneCallback boneCallback);

        /**
         * 打開新頁面回調
         *
         * @param pageUrl      頁面URL
         * @param boneCallback 頁面关闭时回调
         */
        void onOpenNewPageForResult(String pageUrl, BoneCallback boneCallback);
    }


}
