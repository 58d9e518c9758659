/*
 * Bridges the platform WebViewClient callbacks to a BoneWebViewClient, passing the wrapping
 * BoneWebView instead of the raw Android view. Each forwarded callback wraps the delegate call in
 * try/catch. An exception is logged, and where a value is returned, the base class result or false
 * is used instead. Page and resource notifications run the base class first and then the client.
 * Callbacks that hand over a handler or messages (SSL, client certificate, HTTP auth, form
 * resubmission) skip the base class and go to the client alone. The newer error callback is
 * flattened into the older four-argument form, and two callbacks get base class handling only.
 */
package com.aliyun.iot.aep.sdk.h5.impl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aliyun.iot.aep.sdk.h5.BoneWebView;
import com.aliyun.iot.aep.sdk.h5.BoneWebViewClient;
import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

/**
 * Package-private; it keeps no state beyond the two references set at construction.
 */
class SystemWebViewClient extends WebViewClient {
    private static final String TAG = "SystemWebViewClient";
    /**
     * Receives every forwarded callback; if it were null, each call would throw a caught
     * NullPointerException, and the logged fallback path would run.
     */
    private BoneWebViewClient client;
    /**
     * Given to the client in place of the platform WebView on every callback.
     */
    private BoneWebView parentView;

    SystemWebViewClient(BoneWebView parentView, BoneWebViewClient client) {
        this.parentView = parentView;
        this.client = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // A true result from the client stops the WebView loading the URL itself, and false
            // lets the load go ahead.
            return this.client.shouldOverrideUrlLoading(parentView, url);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldOverrideUrlLoading(WebView view, String url)", e);
            e.printStackTrace();
            // If the client throws, the base class decides; this overload is the URL-string form,
            // and the next one takes a WebResourceRequest.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            return this.client.shouldOverrideUrlLoading(parentView, request);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldOverrideUrlLoading(WebView view, WebResourceRequest request)", e);
            e.printStackTrace();
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The base class runs before the client, so a client exception cannot skip the default
        // handling; onPageFinished, onLoadResource and onPageCommitVisible follow the same order.
        super.onPageStarted(view, url, favicon);
        try {
            this.client.onPageStarted(parentView, url, favicon);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onPageStarted(WebView view, String url, Bitmap favicon)", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            this.client.onPageFinished(parentView, url);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onPageFinished(WebView view, String url)", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        try {
            this.client.onLoadResource(parentView, url);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onLoadResource(WebView view, String url)", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        try {
            this.client.onPageCommitVisible(parentView, url);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onPageCommitVisible(WebView view, String url)", e);
            e.printStackTrace();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            // A null response from the client lets the WebView fetch the resource as usual, while
            // a non-null one is used as the content.
            return this.client.shouldInterceptRequest(parentView, url);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldInterceptRequest(WebView view, String url)", e);
            e.printStackTrace();
            // Falls back to the base class, which returns null, so the request loads normally.
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            return this.client.shouldInterceptRequest(parentView, request);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldInterceptRequest(WebView view, WebResourceRequest request)", e);
            e.printStackTrace();
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        try {
            this.client.onReceivedError(parentView, errorCode, description, failingUrl);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onReceivedError(WebView view, int errorCode, String description, String failingUrl)", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
        // Flattens the newer error object into the four-argument form, so the client handles both
        // overloads in one method.
        int errorCode = error.getErrorCode();
        CharSequence errorDescription = error.getDescription();
        // Defaults to an empty string, so the client always gets non-null text even when the error
        // has no description.
        String description = "";
        if (errorDescription != null) {
            description = errorDescription.toString();
        }

        String failingUrl = "";

        // The URL is handled the same way: a request without a URI gives an empty failingUrl.
        final Uri uri = request.getUrl();
        if (uri != null) {
            failingUrl = uri.toString();
        }
        // No base class call is made here, unlike the four-argument overload. This callback also
        // fires for subresources, not only the main frame, so the client may see several errors
        // for one page.
        try {
            this.client.onReceivedError(parentView, errorCode, description, failingUrl);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onReceivedError(WebView view, int errorCode, String description, String failingUrl)", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        try {
            this.client.onReceivedHttpError(parentView, request, errorResponse);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        try {
            // Without the base class call, the default of sending dontResend is not applied; the
            // client is handed both messages.
            this.client.onFormResubmission(parentView, dontResend, resend);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onFormResubmission(WebView view, Message dontResend, Message resend)", e);
            e.printStackTrace();
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        try {
            this.client.doUpdateVisitedHistory(parentView, url, isReload);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.doUpdateVisitedHistory(WebView view, String url, boolean isReload)", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // The handler goes to the client without the base class call, whose default cancels
            // the load. Whether the connection proceeds depends on what the client does with the
            // handler.
            this.client.onReceivedSslError(parentView, handler, error);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        try {
            // As with SSL, the request goes to the client alone, and the base class default is not
            // applied.
            this.client.onReceivedClientCertRequest(parentView, request);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onReceivedClientCertRequest(WebView view, ClientCertRequest request)", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        try {
            // Host and realm are passed as received, along with the handler that takes the
            // credentials.
            this.client.onReceivedHttpAuthRequest(parentView, handler, host, realm);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)", e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        try {
            // true tells the WebView the app consumes the key; the false after an exception leaves
            // the key to normal WebView handling.
            return this.client.shouldOverrideKeyEvent(parentView, event);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldOverrideKeyEvent(WebView view, KeyEvent event)", e);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        // Starts false, so a client that throws leaves the event to the base class.
        boolean handled = false;
        try {
            handled = this.client.onUnhandledKeyEvent(parentView, event);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onUnhandledKeyEvent(WebView view, KeyEvent event)", e);
            e.printStackTrace();
        }
        // The base class gets the event only when the client did not report it handled, so the key
        // is not processed twice.
        if (!handled) {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        try {
            // Scales are passed as the WebView reports them, for example 1.0 to 1.5 after zooming
            // in.
            this.client.onScaleChanged(parentView, oldScale, newScale);
        } catch (Exception e) {
            ALog.e(TAG, "exception happens when call BoneWebViewClient.onScaleChanged(WebView view, float oldScale, float newScale)", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        // Not forwarded; login requests get base class handling only.
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Not forwarded to the client; the base class result is returned unchanged.
        return super.onRenderProcessGone(view, detail);
    }
}
