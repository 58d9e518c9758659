/*
 * Builds a platform WebView set up for HTML5 pages and wraps it, together with the caller's parent
 * view, in a SystemWebView. Settings are applied before wrapping: JavaScript, DOM storage,
 * database, app cache and geolocation are on, and form and password saving are off. Remote
 * debugging is turned on only when the app is debuggable.
 */
package com.aliyun.iot.aep.sdk.h5.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.aliyun.iot.aep.sdk.h5.BoneWebView;
import com.aliyun.iot.aep.sdk.h5.BoneWebViewFactory;
import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

public class SystemWebViewFactory implements BoneWebViewFactory {

    private static final String TAG = "SystemWebViewFactory";

    @Override
    public BoneWebView create(Context context, BoneWebView parentView) {

        // init WebView
        WebView webview = new WebView(context);
        // 0 leaves the initial zoom to the WebView default.
        webview.setInitialScale(0);
        webview.setVerticalFadingEdgeEnabled(false);

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Do not save form data or passwords
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        // Enable database
        settings.setDatabaseEnabled(true);
        // One private app directory named database backs the database, geolocation and app cache
        // paths; getDir creates it if it does not exist.
        String databasePath = webview.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);
        settings.setGeolocationDatabasePath(databasePath);

        // Enable HTML5 App Cache
        settings.setAppCacheMaxSize(5 * 1048576);
        // The cache limit set above is 5 * 1048576 = 5,242,880 bytes (5 MiB), stored in the same
        // directory.
        settings.setAppCachePath(databasePath);
        settings.setAppCacheEnabled(true);

        // Remote debugging only for debuggable builds
        ApplicationInfo appInfo = webview.getContext().getApplicationContext().getApplicationInfo();
        // Apps built without FLAG_DEBUGGABLE skip remote debugging.
        if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            enableRemoteDebugging();
        }

        // Enable DOM Storage
        settings.setDomStorageEnabled(true);

        // Enable geolocation
        settings.setGeolocationEnabled(true);

        return new SystemWebView(webview, parentView);
    }

    private void enableRemoteDebugging() {
        // setWebContentsDebuggingEnabled exists only from KITKAT on, so older devices return
        // early.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        try {
            // Process-wide: it affects every WebView in the app, not only this one.
            WebView.setWebContentsDebuggingEnabled(true);
        } catch (IllegalArgumentException e) {
            // The failure is only logged at debug level, and WebView creation continues.
            ALog.d(TAG, "You have one job! To turn on Remote Web Debugging! YOU HAVE FAILED! ");
            e.printStackTrace();
        }
    }
}
