/*
 * Turns WebView page callbacks into React loading events and decides where each URL opens.
 * onPageStarted resets the per-load state, emits onLoadStart and can schedule a timed call to
 * onPageFinished. Whichever finish call comes first injects the configured script and emits onLoad
 * and onLoadEnd. An error emits onError and onLoadEnd but suppresses onLoad.
 * shouldOverrideUrlLoading keeps whitelisted origins in the view and hands other URLs to external
 * apps through openUrlExternally.
 */
package com.aliyun.alink.sdk.h5.external;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.h5.BoneWebView;
import com.aliyun.iot.aep.sdk.h5.BoneWebViewClient;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.views.webview.events.TopLoadingErrorEvent;
import com.facebook.react.views.webview.events.TopLoadingFinishEvent;
import com.facebook.react.views.webview.events.TopLoadingStartEvent;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class BoneReactWebViewClient extends BoneWebViewClient {

    /**
     * Set by onReceivedError and cleared by onPageStarted. While true, finish handling, script
     * injection and onLoad are skipped, and events report loading as false.
     */
    protected boolean mLastLoadFailed = false;
    protected ArrayList<Object> mUrlPrefixesForDefaultIntent;
    private BoneIotWebView webView;
    protected List<Pattern> mOriginWhitelist;
    private String injectedJavaScript;

    /**
     * Ensures finish handling runs once per load, even when both the real callback and the timeout
     * call onPageFinished.
     */
    private AtomicBoolean pageFinishedOnce = new AtomicBoolean(false);
    /**
     * Milliseconds. Any value of zero or below, including this default, means no timeout is
     * scheduled.
     */
    private long timeoutMs = -1;

    public BoneReactWebViewClient(BoneIotWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onPageFinished(final BoneWebView view, final String url) {
        super.onPageFinished(view, url);

        // Example: with a 3000 ms timeout and a page finishing at 1000 ms, the real callback flips
        // the flag. The timer's call at 3000 ms then finds it true and does nothing.
        if (!mLastLoadFailed && pageFinishedOnce.compareAndSet(false, true)) {
            callInjectedJavaScript(injectedJavaScript);
            emitFinishEvent(view, url);
        }

    }

    @Override
    public void onPageStarted(final BoneWebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        mLastLoadFailed = false;
        pageFinishedOnce.set(false);

        // Dispatched with the view's own id, taken from the owning BoneIotWebView rather than the
        // callback argument.
        webView.dispatchEvent(new TopLoadingStartEvent(webView.getId(), createWebViewEvent(view, url)));

        if (timeoutMs > 0) {
            // The delay is passed to ThreadTools as an int. When the task runs, it calls
            // onPageFinished with this load's view and url.
            ThreadTools.submitTask(new Runnable() {
                @Override
                public void run() {
                    onPageFinished(view, url);
                }
            }, true, (int)timeoutMs);
        }

    }

    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public boolean shouldOverrideUrlLoading(BoneWebView view, String url) {
        // about:blank always loads in place.
        if (url.equals(BoneH5ViewManager.BLANK_URL)) {
            return false;
        }

        // Check if urlPrefixesForDefaultIntent
        if (mUrlPrefixesForDefaultIntent != null && mUrlPrefixesForDefaultIntent.size() > 0) {
            for (String urlPrefix: (ArrayList<String>)(ArrayList)mUrlPrefixesForDefaultIntent) {
                if (url.startsWith(urlPrefix)) {
                    openUrlExternally(webView.getContext(), url);
                    return true;
                }
            }
        }

        // A missing whitelist, or an origin matching no pattern, sends the URL to an external app
        // and stops the WebView from loading it.
        if (mOriginWhitelist != null && isOriginAllowed(mOriginWhitelist, url)) {
            return false;
        } else {
            openUrlExternally(webView.getContext(), url);
            return true;
        }
    }

    /**
     * Try to open the given url on an external app, and optionally fallback to
     * the browser. If the app does not handle the url, {@code browser_fallback_url}
     * contains the url that will be loaded on the device browser.
     *
     * @param url The url to load.
     */
    private void openUrlExternally(Context context, String url) {

        Intent intent = null;
        if (url.startsWith(BoneH5ViewManager.INTENT_URL_PREFIX)) {
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                FLog.e("ReactNative", "Can't parse intent:// URI", e);
            }
        }

        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector means the parsed intent is resolved by its
            // action, data and categories, not by a class the URI names.
            intent.setComponent(null);
            intent.setSelector(null);

            // Special case to go to a market url when the app can not be found.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if (fallbackUrl != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                }
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        try {
            // NEW_TASK is required to start an activity from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When nothing handles the intent, it is only logged, and the URL is not loaded
            // anywhere.
            FLog.w("ReactNative", "activity not found to handle uri scheme for: " + url, e);
        }

    }

    private boolean isOriginAllowed(List<Pattern> originWhitelist, String url) {
        Uri parsedUri = Uri.parse(url);
        return isOriginAllowed(originWhitelist, parsedUri.getScheme(), parsedUri.getAuthority());
    }

    private boolean isOriginAllowed(List<Pattern> originWhitelist, String scheme, String authority) {
        String origin =  (scheme != null ? scheme : "") + "://" + (authority != null ? authority : "");
        for (Iterator<Pattern> it = originWhitelist.iterator(); it.hasNext(); ) {
            if (it.next().matcher(origin).matches()) {
                return true;
            }
        }
        return false;
    }

    public void callInjectedJavaScript(String js) {
        if (webView.getSettings().getJavaScriptEnabled() &&
                !TextUtils.isEmpty(js)) {
            // The script is wrapped in a function expression so its declarations stay local. The
            // added semicolon ends a trailing statement. Nothing runs when JavaScript is disabled
            // or the script is null or empty.
            webView.evaluateJavascript("(function() {\n" + js + ";\n})();", null);
        }
    }

    @Override
    public void onReceivedError(
            BoneWebView webView,
            int errorCode,
            String description,
            String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Set before building the event, so the error event reports loading as false and
        // emitFinishEvent skips onLoad.
        mLastLoadFailed = true;

        WritableMap eventData = createWebViewEvent(webView, failingUrl);
        eventData.putDouble("code", errorCode);
        eventData.putString("description", description);
        this.webView.dispatchEvent(new TopLoadingErrorEvent(this.webView.getId(), eventData));

        // An error still ends the load for JavaScript with onLoadEnd.
        emitFinishEvent(webView, failingUrl);
    }

    protected void emitFinishEvent(BoneWebView webView, String url) {
        // onLoad is sent only for a load that did not fail. onLoadEnd is sent either way.
        if (!mLastLoadFailed) {
            this.webView.dispatchEvent(new TopLoadingEvent(this.webView.getId(), createWebViewEvent(webView, url)));
        }

        this.webView.dispatchEvent(new TopLoadingFinishEvent(this.webView.getId(), createWebViewEvent(webView, url)));
    }

    protected WritableMap createWebViewEvent(BoneWebView webView, String url) {
        WritableMap event = Arguments.createMap();
        event.putDouble("target", this.webView.getId());
        event.putString("url", url);
        // loading is true only for a load that has not failed and whose progress is not yet 100.
        event.putBoolean("loading", !mLastLoadFailed && webView.getProgress() != 100);
        event.putString("title", webView.getTitle());
        event.putBoolean("canGoBack", webView.canGoBack());
        event.putBoolean("canGoForward", webView.canGoForward());

        return event;
    }

    public void setUrlPrefixesForDefaultIntent(ArrayList<Object> specialUrls) {
        // Held by reference. The view manager skips this call for a null prop.
        mUrlPrefixesForDefaultIntent = specialUrls;
    }



    public void setOriginWhitelist(List<Pattern> originWhitelist) {
        mOriginWhitelist = originWhitelist;
    }

    public void setInjectedJavaScript(String injectedJavaScript) {
        this.injectedJavaScript = injectedJavaScript;
    }



}
