/*
 * Fans each WebView client callback out to two clients: the built-in one given to the constructor,
 * which is called first in every method, and an optional custom one that IoTWebView installs from
 * its public setWebViewClient. Notification callbacks reach both clients, while the
 * request-intercept and URL-override decisions consult the custom client only when the built-in
 * one returns null or false. Exceptions from the custom client are logged and swallowed so an
 * error in the caller's code does not abort the callback, whereas exceptions from the built-in
 * client propagate to the caller of the hub.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

/**
 * IoTSDK 定制版WebViewClient,
 * 以解决 IoTWebView 对
 * {@link BoneWebViewClient}
 * 的内置调用和外部对其的调用之间的优先级
 */
class IoTWebViewClientHub extends BoneWebViewClient {

    private static final String TAG = "IoTWebViewClientHub";
    /**
     * Fixed at construction and called without a null check, so the constructor must receive a
     * non-null client.
     */
    private BoneWebViewClient internalClient;
    /**
     * May be null and may be replaced at any time; each callback reads it anew.
     */
    private BoneWebViewClient customClient;

    IoTWebViewClientHub(BoneWebViewClient client) {
        this.internalClient = client;
    }

    /**
     * Returns only the caller's client, null until set.
     */
    BoneWebViewClient getCustomClient() {
        return customClient;
    }

    void setCustomClient(BoneWebViewClient customClient) {
        this.customClient = customClient;
    }

    /**
     * Every notification callback follows this pattern: built-in client first, then the custom
     * client inside try/catch.
     */
    @Override
    public void onLoadResource(BoneWebView view, String url) {
        internalClient.onLoadResource(view, url);
        if (customClient != null) {
            try {
                customClient.onLoadResource(view, url);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onLoadResource():");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageCommitVisible(BoneWebView view, String url) {
        internalClient.onPageCommitVisible(view, url);
        if (customClient != null) {
            try {
                customClient.onPageCommitVisible(view, url);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onPageCommitVisible(BoneWebView webView, String url):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageStarted(BoneWebView view, String url, Bitmap favicon) {
        internalClient.onPageStarted(view, url, favicon);
        if (customClient != null) {
            try {
                customClient.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onPageStarted(BoneWebView webView, String url, Bitmap favicon):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageFinished(BoneWebView view, String url) {
        internalClient.onPageFinished(view, url);
        if (customClient != null) {
            try {
                customClient.onPageFinished(view, url);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onPageFinished(BoneWebView webView, String url):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedError(BoneWebView view, int errorCode, String description, String failingUrl) {
        internalClient.onReceivedError(view, errorCode, description, failingUrl);
        if (customClient != null) {
            try {
                customClient.onReceivedError(view, errorCode, description, failingUrl);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onReceivedError(BoneWebView webView, int errorCode, String description, String failingUrl):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedHttpError(BoneWebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        internalClient.onReceivedHttpError(view, request, errorResponse);
        if (customClient != null) {
            try {
                customClient.onReceivedHttpError(view, request, errorResponse);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onReceivedHttpError(BoneWebView webView, WebResourceRequest request, WebResourceResponse errorResponse):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(BoneWebView view, String url) {
        // The built-in client gets the first chance to supply a response; the custom client is
        // asked only when that is null, and a custom exception leaves the response null so the web
        // view fetches the resource itself.
        WebResourceResponse response = internalClient.shouldInterceptRequest(view, url);
        if (response == null) {
            if (customClient != null) {
                try {
                    response = customClient.shouldInterceptRequest(view, url);
                } catch (Exception e) {
                    ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldInterceptRequest(BoneWebView webView, String url):");
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(BoneWebView view, WebResourceRequest request) {
        // Same precedence as the URL variant: the custom client is consulted only if the built-in
        // one returns null.
        WebResourceResponse response = internalClient.shouldInterceptRequest(view, request);
        if (response == null) {
            if (customClient != null) {
                try {
                    response = customClient.shouldInterceptRequest(view, request);
                } catch (Exception e) {
                    ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldInterceptRequest(BoneWebView webView, WebResourceRequest request):");
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(BoneWebView view, String url) {
        // The load is overridden if either client claims it, built-in first: built-in false and
        // custom true yields true, built-in true skips the custom client entirely, and a custom
        // exception leaves the result false.
        boolean when = internalClient.shouldOverrideUrlLoading(view, url);
        if (!when) {
            if (customClient != null) {
                try {
                    when = customClient.shouldOverrideUrlLoading(view, url);
                } catch (Exception e) {
                    ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldOverrideUrlLoading(BoneWebView webView, String url):");
                    e.printStackTrace();
                }
            }
        }
        return when;
    }

    @Override
    public boolean shouldOverrideUrlLoading(BoneWebView view, WebResourceRequest request) {
        // Same either-claims rule as the string variant, applied to the request form.
        boolean when = internalClient.shouldOverrideUrlLoading(view, request);
        if (!when) {
            if (customClient != null) {
                try {
                    when = customClient.shouldOverrideUrlLoading(view, request);
                } catch (Exception e) {
                    ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldOverrideUrlLoading(BoneWebView webView, WebResourceRequest request):");
                    e.printStackTrace();
                }
            }
        }
        return when;
    }

    @Override
    public void onScaleChanged(BoneWebView view, float oldScale, float newScale) {
        // Scale changes use the same fan-out as the other notifications, with the custom client's
        // errors only logged.
        internalClient.onScaleChanged(view, oldScale, newScale);
        if (customClient != null) {
            try {
                customClient.onScaleChanged(view, oldScale, newScale);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onScaleChanged(BoneWebView webView, float oldScale, float newScale):");
                e.printStackTrace();
            }
        }
    }
}
