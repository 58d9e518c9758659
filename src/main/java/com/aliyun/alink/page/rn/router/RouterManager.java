package com.aliyun.alink.page.rn.router;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.sdk.bone.plugins.config.BoneConfig;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTJsonCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTUIThreadCallback;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.sdk.tools.Monitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 缓存
 */
public class RouterManager {

    static class SingletonHolder {
        private static final RouterManager instance = new RouterManager();

        private SingletonHolder() {
        }
    }

    private SimpleCache cache;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        if (initialized.compareAndSet(false, true)) {
            Application application = (Application) context.getApplicationContext();
            // Created once by the first init; the size argument is 100 * 1024 = 102,400.
            cache = new SimpleCache(application, "router_cache", 100 * 1024);
        }
    }

    /**
     * Uses an expiry argument of 3; init must have run first for any code that reaches the cache.
     */
    public RouterData getRouter(String code) {
        return getRouter(code, 3);
    }

    public RouterData getRouter(String code, int expired) {
        if (TextUtils.isEmpty(code)) {
            throw new IllegalArgumentException("code can not be empty");
        }

        if (code.startsWith("link://plugin/")) {
            String pluginId = code.substring("link://plugin/".length());
            String host = IoTAPIClientImpl.getInstance().getDefaultHost();
            // The base URL depends only on whether the default host of the client equals this
            // host, compared ignoring case.
            boolean isDaily = host.equalsIgnoreCase("api-performance.aliplus.com");
            String baseUrl = isDaily ? "https://plugin.daily.vapp.cloudhost.link" : "https://plugin.vapp.cloudhost.link";

            String pluginUrl = String.format(Locale.ENGLISH, "%s/pluginid/%s", baseUrl, pluginId);

            RouterData data = new RouterData();
            data.pluginUrl = pluginUrl;
            data.runtime = Collections.singletonList("bone-aep-rn");

            return data;
        }

        // Other codes are looked up as RouterData; a miss returns null, which getRouterAsync
        // treats as the signal to go to the network.
        return cache.get(code, expired, RouterData.class);
    }

    public void getRouterAsync(String code, OnQueryRouterCompletedListener listener) {
        getRouterAsync(code, 3, listener);
    }

    public void getRouterAsync(String code, int expired, OnQueryRouterCompletedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be empty");
        }

        RouterData data = getRouter(code, expired);
        // Cache hits are answered synchronously and without the try/catch that getRouterAsyncForce
        // puts around listener calls, so a listener that throws here propagates to the caller.
        if (data != null) {
            listener.onResponse(data);
            return;
        }

        getRouterAsyncForce(code, listener);
    }

    public void getRouterAsyncForce(String code, OnQueryRouterCompletedListener listener) {
        if (TextUtils.isEmpty(code)) {
            throw new IllegalArgumentException("code can not be empty");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be empty");
        }

        // Builds the same data as getRouter, delivered immediately rather than after a request.
        if (code.startsWith("link://plugin/")) {
            String pluginId = code.substring("link://plugin/".length());
            String host = IoTAPIClientImpl.getInstance().getDefaultHost();
            boolean isDaily = host.equalsIgnoreCase("api-performance.aliplus.com");
            String baseUrl = isDaily ? "https://plugin.daily.vapp.cloudhost.link" : "https://plugin.vapp.cloudhost.link";

            String pluginUrl = String.format(Locale.ENGLISH, "%s/pluginid/%s", baseUrl, pluginId);

            RouterData data = new RouterData();
            data.pluginUrl = pluginUrl;
            data.runtime = Collections.singletonList("bone-aep-rn");

            try {
                listener.onResponse(data);
            } catch (Exception e) {
                ALog.e("RouterManager", "exception happens when call OnQueryRouterCompletedListener.onResponse");
                e.printStackTrace();
            }
            return;
        }

        // The wrapper catches exceptions thrown by the caller's listener, so they are logged
        // instead of escaping from the network callback.
        requestRouter(code, new OnQueryRouterCompletedListener() {
            @Override
            public void onResponse(RouterData data) {
                try {
                    listener.onResponse(data);
                } catch (Exception e) {
                    ALog.e("RouterManager", "exception happens when call OnQueryRouterCompletedListener.onResponse");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errMsg, Exception ex) {
                try {
                    listener.onFailure(errMsg, ex);
                } catch (Exception e) {
                    ALog.e("RouterManager", "exception happens when call OnQueryRouterCompletedListener.onResponse");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores raw JSON text, such as a preset router.json, under the code; getRouter later reads it
     * back as RouterData. Empty text is ignored.
     */
    public void putRouter(String code, String routerJson) {
        if (TextUtils.isEmpty(routerJson)) return;

        cache.put(code, routerJson);
    }

    public void delete(String code) {
        cache.delete(code);
    }

    public void clear() {
        cache.clear();
    }

    private void requestRouter(String code, OnQueryRouterCompletedListener listener) {
        Map<String, String> arg = new HashMap<>();
        arg.put("code", code);
        Monitor.d("BoneRouterQuery", arg);

        String alias = code;
        String aliasPrefix = "link://router/";
        if (code.startsWith(aliasPrefix)) {
            if (code.contains("?#")) {
                alias = code.substring(aliasPrefix.length(), code.indexOf("?#"));
            } else {
                alias = code.substring(aliasPrefix.length());
            }
        }
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/open/app/mobile/plugin/url/getbydefault")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.0")
                .addParam("alias", alias)
                .addParam("pluginEnv", BoneConfig.get("pluginEnv"))
                .build();

        new IoTAPIClientFactory().getClient().send(request, new IoTJsonCallback(new IoTUIThreadCallback(new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                if (listener != null) {
                    listener.onFailure("netwrok error", e);
                }
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (200 == ioTResponse.getCode()) {
                    // The JSON callback is given RouterData.class, and the data is cast to that
                    // type here.
                    RouterData data = (RouterData) ioTResponse.getData();

                    // keep the "?#" suffix of the requested code on the returned plugin url
                    if (code.contains("?#")) {
                        data.pluginUrl = data.pluginUrl + code.substring(code.indexOf("?#"));
                    }

                    cache.putWithObject(code, data);
                    listener.onResponse(data);
                } else {
                    if (listener != null) {
                        listener.onFailure("code is : " + ioTResponse.getCode() + " msg is " + ioTResponse.getMessage(), null);
                    }
                }
            }
        }), RouterData.class));
    }


    public static class RouterData {
        public String pluginUrl;
        public List<String> runtime;
    }

    /**
     * Callback for async route lookups; getRouterAsync may call it synchronously on a cache hit,
     * or later once the request completes.
     */
    public interface OnQueryRouterCompletedListener {
        void onResponse(RouterData data);

        void onFailure(String errMsg, Exception ex);
    }
}
