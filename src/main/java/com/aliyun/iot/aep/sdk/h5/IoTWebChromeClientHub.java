/*
 * Fans out WebView chrome events from one BoneWebChromeClient entry point to two clients: an
 * internal IoTWebChromeClient fixed at construction, and an optional custom client set later
 * through setCustomClient. Three routing rules apply. For events that return a handled flag, the
 * internal client is asked first and the custom client only if it declines. Geolocation,
 * permission and custom-view events go to the custom client instead of the internal one whenever
 * one is set. Progress, icon and title events reach both, internal first. onCreateWindow records
 * which client accepted a window so that onCloseWindow reaches only that one; exceptions from the
 * custom client are logged and swallowed, while those from the internal client propagate.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

/**
 * 负责将IoTWebViewChromeClient传过来的事件响应到内部创建的webViewClient,和用户自定义的webChromeClient.
 */
class IoTWebChromeClientHub extends BoneWebChromeClient {
    private static final String TAG = "IoTWebChromeClientHub";
    /**
     * Optional; null means every event is served by the internal client alone. It is read afresh
     * on each callback, so a replacement set through setCustomClient takes effect from the next
     * event.
     */
    private BoneWebChromeClient customClient;
    /**
     * Assigned once in the constructor and dereferenced without a null check, so a null here makes
     * any callback that reaches it throw NullPointerException.
     */
    private IoTWebChromeClient internalClient;
    /**
     * Client whose onCreateWindow most recently returned true; onCloseWindow routes to it. It
     * stays null until a window is accepted and is overwritten only by a later accepted
     * onCreateWindow, not when a window closes or when neither client accepts.
     */
    BoneWebChromeClient clientHandledOnCreateWindow;
    IoTWebChromeClientHub(IoTWebChromeClient internalClient) {
        this.internalClient = internalClient;
    }

    BoneWebChromeClient getCustomClient() {
        return customClient;
    }

    void setCustomClient(BoneWebChromeClient customClient) {
        this.customClient = customClient;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Internal client gets first refusal; if it returns true the custom client never sees the
        // message. This call sits outside any try block, so its exceptions reach the caller.
        if (internalClient.onConsoleMessage(consoleMessage)) {
            return true;
        }

        if (customClient != null) {
            // A throwing custom client is treated as not handling the event: the exception is
            // logged and the method falls through to return false.
            try {
                return customClient.onConsoleMessage(consoleMessage);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onConsoleMessage(ConsoleMessage consoleMessage):");
				 e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Unlike the boolean callbacks, a custom client fully replaces the internal one here; if
        // it throws, the exception is only logged and the internal client is not tried as a
        // fallback.
        if (customClient != null) {
            try {
                customClient.onGeolocationPermissionsShowPrompt(origin, callback);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback):");
				 e.printStackTrace();
            }
        } else {
            internalClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (customClient != null) {
            try {
                customClient.onGeolocationPermissionsHidePrompt();
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onGeolocationPermissionsHidePrompt():");
				 e.printStackTrace();
            }
        } else {
            internalClient.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public boolean onJsAlert(BoneWebView webView, String url, String message, BoneJsResult result) {
        if (internalClient.onJsAlert(webView, url, message, result)) {
            return true;
        }
        if (customClient != null) {
            try {
                return customClient.onJsAlert(webView, url, message, result);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onJsAlert(BoneWebView webView, String url, String message, JsResult result):");
				 e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onJsConfirm(BoneWebView webView, String url, String message, BoneJsResult result) {
        if (internalClient.onJsConfirm(webView, url, message, result)) {
            return true;
        }
        if (customClient != null) {
            try {
                return customClient.onJsConfirm(webView, url, message, result);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onJsConfirm(BoneWebView webView, String url, String message, JsResult result):");
				 e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onJsPrompt(BoneWebView webView, String url, String message, String defaultValue, BoneJsPromptResult result) {
        if (internalClient.onJsPrompt(webView, url, message, defaultValue, result)) {
            return true;
        }
        if (customClient != null) {
            try {
                return customClient.onJsPrompt(webView, url, message, defaultValue, result);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onJsPrompt(BoneWebView webView, String url, String message, String defaultValue, JsPromptResult result):");
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Same replace-rather-than-chain rule as geolocation: with a custom client set, the
        // internal client never sees the request or its cancellation.
        if (customClient != null) {
            try {
                customClient.onPermissionRequest(request);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onPermissionRequest(PermissionRequest request):");
                e.printStackTrace();
            }
        } else {
            internalClient.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if (customClient != null) {
            try {
                customClient.onPermissionRequestCanceled(request);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onPermissionRequestCanceled(PermissionRequest request):");
                e.printStackTrace();
            }
        } else {
            internalClient.onPermissionRequestCanceled(request);
        }
    }

    @Override
    public void onProgressChanged(BoneWebView webView, int newProgress) {
        // Notification-only event: the internal client is always updated first, then the custom
        // client, and with no return value neither can stop the other from being called.
        internalClient.onProgressChanged(webView, newProgress);
        if (customClient != null) {
            try {
                customClient.onProgressChanged(webView, newProgress);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onProgressChanged(BoneWebView webView, int newProgress):");
				 e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedIcon(BoneWebView webView, Bitmap icon) {
        internalClient.onReceivedIcon(webView, icon);
        if (customClient != null) {
            try {
                customClient.onReceivedIcon(webView, icon);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onReceivedIcon(BoneWebView webView, Bitmap icon):");
				 e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedTitle(BoneWebView webView, String title) {
        internalClient.onReceivedTitle(webView, title);
        if (customClient != null) {
            try {
                customClient.onReceivedTitle(webView, title);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onReceivedTitle(BoneWebView webView, String title):");
				 e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onShowFileChooser(BoneWebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true means a client has taken the filePathCallback; false is returned only
        // when both decline or the custom client throws.
        if (internalClient.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
            return true;
        }
        if (customClient != null) {
            try {
                return customClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            } catch (Exception e){
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onShowFileChooser(BoneWebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams):");
				 e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onCreateWindow(BoneWebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Record which client accepted so the matching onCloseWindow goes back to that same
        // client.
        if (internalClient.onCreateWindow(webView, isDialog, isUserGesture, resultMsg)) {
            clientHandledOnCreateWindow = internalClient;
            return true;
        }

        // Stays false when there is no custom client or it throws, so those cases report the
        // window as not created and leave clientHandledOnCreateWindow unchanged.
        boolean handleByCustomClient = false;
        if (customClient != null) {
            try {
                handleByCustomClient = customClient.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onCreateWindow(BoneWebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg):");
				 e.printStackTrace();
            }
        }
        if (handleByCustomClient) {
            this.clientHandledOnCreateWindow = customClient;
            return true;
        }
        return false;
    }

    @Override
    public void onCloseWindow(BoneWebView webView) {

        // Only the client that accepted the last onCreateWindow is told; for example, if the
        // internal client returned true there, the custom client never receives onCloseWindow. If
        // no client has accepted yet, the event is dropped.
        if (clientHandledOnCreateWindow != null){
            try {
                clientHandledOnCreateWindow.onCloseWindow(webView);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onCloseWindow(BoneWebView webView):");
				 e.printStackTrace();
            }
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Custom client replaces the internal one for full-screen views; onHideCustomView below
        // makes the same choice, so show and hide reach the same client as long as customClient is
        // not changed between them.
        if (customClient != null) {
            try {
                customClient.onShowCustomView(view, callback);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onShowCustomView(View view, WebChromeClient.CustomViewCallback callback):");
				 e.printStackTrace();
            }
        } else {
            internalClient.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customClient != null) {
            try {
                customClient.onHideCustomView();
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewChromeClient.onShowCustomView():");
			 	e.printStackTrace();
            }
        } else {
            internalClient.onHideCustomView();
        }
    }

}
