/*
 * Exposes BoneIotWebView to JavaScript as the "BoneWebView" component. Each React prop is applied
 * either to the view's WebView settings or, through the view, to the BoneReactWebViewClient that
 * addEventEmitters installs on every new instance. Props that reach the client
 * (injectedJavaScript, originWhitelist, urlPrefixesForDefaultIntent and the source timeout) depend
 * on that client already being set. Commands from JavaScript arrive as integer ids through
 * receiveCommand. Loading events are mapped to the onLoadStart, onLoad, onError and onLoadEnd
 * callbacks. Dropping an instance destroys the web view.
 */
package com.aliyun.alink.sdk.h5.external;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.webview.events.TopLoadingErrorEvent;
import com.facebook.react.views.webview.events.TopLoadingFinishEvent;
import com.facebook.react.views.webview.events.TopLoadingStartEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

@ReactModule(name = BoneH5ViewManager.REACT_CLASS)
public class BoneH5ViewManager extends SimpleViewManager<BoneIotWebView> {

    /**
     * The component name exposed to JavaScript.
     */
    public static final String REACT_CLASS = "BoneWebView";

    /**
     * Encoding and MIME type used when the source prop supplies inline HTML.
     */
    protected static final String HTML_ENCODING = "UTF-8";
    protected static final String HTML_MIME_TYPE = "text/html";
    /**
     * Loaded when no usable source is given. The client always lets this URL load inside the view.
     */
    protected static final String BLANK_URL = "about:blank";
    /**
     * URLs with this prefix are parsed as Android intent URIs before being opened externally.
     */
    protected static final String INTENT_URL_PREFIX = "intent://";

    /**
     * Command ids from 1 to 5. getCommandsMap publishes them to JavaScript, and receiveCommand
     * switches on the same values.
     */
    public static final int COMMAND_GO_BACK = 1;
    public static final int COMMAND_GO_FORWARD = 2;
    public static final int COMMAND_RELOAD = 3;
    public static final int COMMAND_STOP_LOADING = 4;
    public static final int COMMAND_INJECT_JAVASCRIPT = 5;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected BoneIotWebView createViewInstance(ThemedReactContext context) {
        BoneIotWebView webView = new BoneIotWebView(context);
        return webView;
    }

    @ReactProp(name = "hardwareAccelerationEnabledExperimental", defaultBoolean = true)
    public void sethardwareAccelerationEnabledExperimental(BoneIotWebView webView, boolean enabled) {
        // Only false has an effect, switching to a software layer. A later true does not restore
        // the previous layer type.
        if (!enabled) webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @ReactProp(name = "javaScriptEnabled")
    public void setJavaScriptEnabled(BoneIotWebView view, boolean enabled) {
        view.getSettings().setJavaScriptEnabled(enabled);
    }

    @ReactProp(name = "boneEnv")
    public void setEnv(BoneIotWebView view, String env) {
        view.setEnv(env);
    }

    @ReactProp(name = "domStorageEnabled")
    public void setDomStorageEnabled(BoneIotWebView view, boolean enabled) {
        view.getSettings().setDomStorageEnabled(enabled);
    }

    @ReactProp(name = "mediaPlaybackRequiresUserAction")
    public void setMediaPlaybackRequiresUserAction(BoneIotWebView view, boolean requires) {
        // The React prop name differs from the WebView setting, but the boolean is passed through
        // unchanged.
        view.getSettings().setMediaPlaybackRequiresUserGesture(requires);
    }

    @ReactProp(name = "injectedJavaScript")
    public void setInjectedJavaScript(BoneIotWebView view, @Nullable String injectedJavaScript) {
        // Stored on the client and run after each successful page finish.
        view.setInjectedJavaScript(injectedJavaScript);
    }

    @ReactProp(name = "source")
    public void setSource(BoneIotWebView view, ReadableMap source) {

        // A source map with "html" takes precedence over "uri". A null source, or one with neither
        // key, loads about:blank.
        if (source != null) {
            if (source.hasKey("html")) {
                String html = source.getString("html");
                // The timeout is only read in the html branch. It is stored in milliseconds on the
                // client and makes the client treat the page as finished after that delay.
                if (source.hasKey("timeout")) {
                    ((BoneReactWebViewClient)view.getWebViewClient()).setTimeout((long)source.getInt("timeout"));
                }
                // With baseUrl, relative links in the HTML resolve against it. Without it, plain
                // loadData is used.
                if (source.hasKey("baseUrl")) {
                    view.loadDataWithBaseURL(
                            source.getString("baseUrl"), html, HTML_MIME_TYPE, HTML_ENCODING, null);
                } else {
                    view.loadData(html, HTML_MIME_TYPE, HTML_ENCODING);
                }
                return;
            }
            if (source.hasKey("uri")) {

                String url = source.getString("uri");
                String previousUrl = view.getUrl();
                // Re-applying the same uri, for example on a re-render, does nothing, so the page
                // is not reloaded.
                if (previousUrl != null && previousUrl.equals(url)) {
                    return;
                }

                // Add any HTTP headers except the user agent
                HashMap<String, String> headerMap = new HashMap<>();
                if (source.hasKey("headers")) {
                    ReadableMap headers = source.getMap("headers");
                    ReadableMapKeySetIterator iter = headers.keySetIterator();
                    while (iter.hasNextKey()) {
                        String key = iter.nextKey();
                        // The header name is lowercased before comparing, so "User-Agent" and
                        // "USER-AGENT" are both dropped. Every other header is passed to loadUrl.
                        if (!"user-agent".equals(key.toLowerCase(Locale.ENGLISH))) {
                            headerMap.put(key, headers.getString(key));
                        }
                    }
                }
                view.loadUrl(url, headerMap);
                return;
            }
        }
        view.loadUrl(BLANK_URL);
    }

    @ReactProp(name = "urlPrefixesForDefaultIntent")
    public void setUrlPrefixesForDefaultIntent(
            BoneIotWebView view,
            @Nullable ReadableArray urlPrefixesForDefaultIntent) {
        // A null array leaves the previously set prefixes in place.
        if (urlPrefixesForDefaultIntent != null) {
            view.setUrlPrefixesForDefaultIntent(urlPrefixesForDefaultIntent.toArrayList());
        }
    }

    @ReactProp(name = "allowFileAccess")
    public void setAllowFileAccess(
            BoneIotWebView view,
            @Nullable Boolean allowFileAccess) {
        // A null prop counts as false.
        view.getSettings().setAllowFileAccess(allowFileAccess != null && allowFileAccess);
    }

    @ReactProp(name = "geolocationEnabled")
    public void setGeolocationEnabled(
            BoneIotWebView view,
            @Nullable Boolean isGeolocationEnabled) {
        // A null prop counts as false. The chrome client grants any geolocation prompt.
        view.getSettings().setGeolocationEnabled(isGeolocationEnabled != null && isGeolocationEnabled);
    }

    @ReactProp(name = "originWhitelist")
    public void setOriginWhitelist(
            BoneIotWebView view,
            @Nullable ReadableArray originWhitelist) {
        if (originWhitelist != null) {
            List<Pattern> whiteList = new LinkedList<>();
            for (int i = 0; i < originWhitelist.size(); i++) {
                whiteList.add(Pattern.compile(originWhitelist.getString(i)));
            }
            // A null array leaves the existing whitelist unchanged. The client sends every
            // non-blank URL outside the view while no whitelist is set.
            view.setOriginWhitelist(whiteList);
        }
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, final BoneIotWebView view) {
        // Each view gets its own client bound to it. The client dispatches events through this
        // view.
        view.setWebViewClient(new BoneReactWebViewClient(view));
        view.setWebChromeClient(new BoneReactWebChromeClient());
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // The names are the command strings JavaScript uses. The ids must stay in step with the
        // cases in receiveCommand.
        return MapBuilder.of(
                "goBack", COMMAND_GO_BACK,
                "goForward", COMMAND_GO_FORWARD,
                "reload", COMMAND_RELOAD,
                "stopLoading", COMMAND_STOP_LOADING,
                "injectJavaScript", COMMAND_INJECT_JAVASCRIPT
        );
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps each native event name to the JavaScript prop that receives it. TopLoadingEvent is
        // the local class, and the other three come from React Native's webview events.
        return MapBuilder.of(
                TopLoadingStartEvent.EVENT_NAME, MapBuilder.of("registrationName", "onLoadStart"),
                TopLoadingEvent.EVENT_NAME, MapBuilder.of("registrationName", "onLoad"),
                TopLoadingErrorEvent.EVENT_NAME, MapBuilder.of("registrationName", "onError"),
                TopLoadingFinishEvent.EVENT_NAME, MapBuilder.of("registrationName", "onLoadEnd")
        );
    }

    @Override
    public void receiveCommand(BoneIotWebView root, int commandId, ReadableArray args) {
        // Ids not listed here are ignored silently.
        switch (commandId) {
            case COMMAND_GO_BACK:
                root.goBack();
                break;
            case COMMAND_GO_FORWARD:
                root.goForward();
                break;
            case COMMAND_RELOAD:
                root.reload();
                break;
            case COMMAND_STOP_LOADING:
                root.stopLoading();
                break;
            case COMMAND_INJECT_JAVASCRIPT:
                // The script is the first argument, and its result is discarded.
                root.evaluateJavascript(args.getString(0), null);
                break;
        }
    }

    @Override
    public void onDropViewInstance(BoneIotWebView view) {
        // BoneIotWebView.destroy runs only once, so this and a host destroy can both call it.
        view.destroy();
    }

}
