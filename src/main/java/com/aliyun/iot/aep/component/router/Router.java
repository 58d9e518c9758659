package com.aliyun.iot.aep.component.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Routes a URL to the first registered handler whose pattern matches it, in registration order.
 * A URL that no handler matches goes to DefaultUrlHandler, which starts an Intent with the URL as data.
 */
public class Router {
    private static final Router INSTANCE = new Router();

    private final Map<String, IUrlHandler> handlers = new LinkedHashMap<>();
    private final DefaultUrlHandler defaultHandler = new DefaultUrlHandler();

    public static Router getInstance() {
        return INSTANCE;
    }

    /** The pattern is a regular expression that must match the whole URL. */
    public synchronized void registerHandler(String urlPattern, IUrlHandler handler) {
        handlers.put(urlPattern, handler);
    }

    public synchronized void unregisterHandler(String urlPattern) {
        handlers.remove(urlPattern);
    }

    public void toUrl(Context context, String url) {
        toUrl(context, url, null);
    }

    public void toUrl(Context context, String url, Bundle bundle) {
        route(context, url, bundle, false, 0);
    }

    public void toUrlForResult(Activity activity, String url, int requestCode) {
        toUrlForResult(activity, url, requestCode, null);
    }

    public void toUrlForResult(Activity activity, String url, int requestCode, Bundle bundle) {
        route(activity, url, bundle, true, requestCode);
    }

    private void route(Context context, String url, Bundle bundle, boolean waitResult, int requestCode) {
        IUrlHandler handler = find(url);
        if (handler != null) {
            handler.onUrlHandle(context, url, bundle, waitResult, requestCode);
        } else {
            defaultHandler.onUrlHandle(context, url, bundle, waitResult, requestCode);
        }
    }

    private synchronized IUrlHandler find(String url) {
        for (Map.Entry<String, IUrlHandler> entry : handlers.entrySet()) {
            if (url != null && Pattern.matches(entry.getKey(), url)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
