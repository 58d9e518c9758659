/*
 * Adapts a platform WebView to the BoneWebView interface. Loading, navigation, zoom, history and
 * lifecycle calls go straight to the wrapped view, and its settings are wrapped once, in
 * SystemWebSettings, at construction. Setting a Bone client installs an adapter on the platform
 * view (SystemWebViewClient, or the inner ChromeClient). The adapter turns each platform callback
 * into the Bone callback and passes parentView where the platform passes its own WebView. The Bone
 * clients are also kept in fields, so the getters return what was set rather than the adapters.
 */
package com.aliyun.iot.aep.sdk.h5.impl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aliyun.iot.aep.sdk.h5.BoneJsPromptResult;
import com.aliyun.iot.aep.sdk.h5.BoneWebChromeClient;
import com.aliyun.iot.aep.sdk.h5.BoneWebSettings;
import com.aliyun.iot.aep.sdk.h5.BoneWebView;
import com.aliyun.iot.aep.sdk.h5.BoneWebViewClient;

import java.util.Map;

/**
 * The platform WebView behind the BoneWebView interface. Clients set here get the platform callbacks
 * with parentView in place of the platform WebView, so they see the view the app holds.
 */
public class SystemWebView implements BoneWebView {
    /**
     * The wrapped platform view. Every delegating method acts on it, and getView hands it out for
     * layout.
     */
    private WebView webView;
    /**
     * The view given to client callbacks in place of webView.
     */
    private BoneWebView parentView;
    /**
     * Created once from webView.getSettings(), so getSettings returns the same wrapper on every
     * call.
     */
    private BoneWebSettings settings;
    /**
     * The client last passed in. getWebViewClient returns it as is, and it is null after the
     * client is cleared.
     */
    private BoneWebViewClient webViewClient;
    /**
     * The chrome client last passed in, returned as is by getWebChromeClient.
     */
    private BoneWebChromeClient webChromeClient;

    /**
     * webView must be non-null, because its settings are read here at once.
     */
    SystemWebView(WebView webView, BoneWebView parentView) {
        this.webView = webView;
        this.parentView = parentView;
        this.settings = new SystemWebSettings(webView.getSettings());
    }

    @Override
    public void setWebViewClient(BoneWebViewClient client) {
        this.webViewClient = client;
        // A null client installs a plain WebViewClient rather than null, so the old adapter stops
        // receiving callbacks and the platform defaults apply.
        webView.setWebViewClient(client == null ? new WebViewClient() : new SystemWebViewClient(parentView, client));
    }

    @Override
    public BoneWebViewClient getWebViewClient() {
        return webViewClient;
    }

    @Override
    public void setWebChromeClient(BoneWebChromeClient client) {
        this.webChromeClient = client;
        // A null client likewise installs a plain WebChromeClient, so callbacks stop reaching the
        // previous client.
        webView.setWebChromeClient(client == null ? new WebChromeClient() : new ChromeClient(client));
    }

    @Override
    public BoneWebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    @Override
    public BoneWebSettings getSettings() {
        return settings;
    }

    @Override
    public View getView() {
        // Returns the platform view, which is what goes into a layout, even though callbacks name
        // parentView.
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The extra headers apply only to this request.
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> results) {
        // The script runs in the current page, and the callback receives its result as a string.
        webView.evaluateJavascript(script, results);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        // A negative step count means back and a positive one means forward, as in the platform
        // WebView.
        return webView.canGoBackOrForward(steps);
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    @Override
    public void destroy() {
        // After this, the wrapped view must not be used, although this object still holds it and
        // the clients.
        webView.destroy();
    }

    @Override
    public void onPause() {
        // Pause and resume should follow the host's lifecycle, so the page stops and restarts its
        // work with it.
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void setInitialScale(int scale) {
        webView.setInitialScale(scale);
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        // Progress runs from 0 to 100 for the current load.
        return webView.getProgress();
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        // The cache is shared by all the app's WebViews, so clearing it affects them too.
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void zoomBy(float factor) {
        webView.zoomBy(factor);
    }

    @Override
    public boolean zoomOut() {
        return webView.zoomOut();
    }

    @Override
    public boolean zoomIn() {
        return webView.zoomIn();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        // A snapshot: later navigation does not change the returned list.
        return webView.copyBackForwardList();
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        // The listener goes straight to the platform view, unadapted, so it receives the
        // platform's arguments.
        webView.setDownloadListener(listener);
    }

    /**
     * The platform chrome callbacks, handed to the BoneWebChromeClient; a page's dialog results are
     * answered through the platform result.
     */
    private class ChromeClient extends WebChromeClient {
        /**
         * Never null, because setWebChromeClient builds this adapter only for a non-null client.
         */
        private final BoneWebChromeClient client;

        ChromeClient(BoneWebChromeClient client) {
            this.client = client;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true claims the dialog, and the page then waits until the client calls
            // confirm or cancel on the wrapper. Returning false leaves the dialog to the platform.
            return client.onJsAlert(parentView, url, message, wrap(result));
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return client.onJsConfirm(parentView, url, message, wrap(result));
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The prompt's answer reaches the page through the wrapped JsPromptResult.
            return client.onJsPrompt(parentView, url, message, defaultValue, wrap(result));
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Console messages carry no WebView argument, so they pass through unchanged.
            return client.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // The client must grant or deny the request object it receives.
            client.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            client.onPermissionRequestCanceled(request);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is reported against parentView, so the client sees the view the app holds.
            client.onProgressChanged(parentView, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            client.onReceivedIcon(parentView, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            client.onReceivedTitle(parentView, title);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // resultMsg passes through unchanged, so the client completes it as the platform
            // expects.
            return client.onCreateWindow(parentView, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            // The closed window is reported as parentView, whatever platform WebView the callback
            // named.
            client.onCloseWindow(parentView);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The custom view, such as full-screen video, and its callback pass through unchanged.
            client.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            client.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // When this returns true, the client must eventually invoke filePathCallback, with
            // null to cancel.
            return client.onShowFileChooser(parentView, filePathCallback, fileChooserParams);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The client answers the location request through the callback, keyed by origin.
            client.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            client.onGeolocationPermissionsHidePrompt();
        }
    }

    /**
     * Gives the Bone client a result object that forwards to the platform result, so the page's
     * waiting dialog call can return. It is static and holds only that platform result.
     */
    private static BoneJsPromptResult wrap(final JsResult result) {
        return new BoneJsPromptResult() {
            @Override
            public void confirm(String value) {
                ((JsPromptResult) result).confirm(value);
            }

            @Override
            public void confirm() {
                // Until confirm or cancel is called, the page's alert or confirm call stays
                // blocked.
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }
}
