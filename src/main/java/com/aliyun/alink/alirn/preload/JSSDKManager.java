/*
 * Keeps an ordered list of JS SDK paths, persisted in a key-value cache, and resolves which SDK a
 * plugin's base bundle should use. queryJSSDKList replaces the list from the server. loadBaseAsync
 * looks the SDK up locally first and queries the network only on a miss. checkBaseJS then confirms
 * that a spec for that path can be fetched before reporting success. preloadBaseJSAsync adds a
 * front step: it reads a plugin spec, validates it, and feeds its sdkVer into this chain.
 * getBaseJSAsync hands the work to ReactInstanceManagerPool instead.
 */
package com.aliyun.alink.alirn.preload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.alirn.RNGlobalConfig;
import com.aliyun.alink.alirn.cache.CacheCallback;
import com.aliyun.alink.alirn.preload.wrapper.OnReactInstanceReadyListener;
import com.aliyun.alink.alirn.preload.wrapper.ReactInstanceManagerWrapper;
import com.aliyun.alink.sdk.alirn.KeyValueCache;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JSSDKManager {
    /**
     * Lazily created singleton; only the Context from the first getInstance call is used to build
     * the cache.
     */
    private static JSSDKManager instance;
    private KeyValueCache cache;
    /**
     * Entry 0 is the default SDK. The list is mirrored in the cache under keys of the form "js"
     * plus an index.
     */
    private List<String> jsSdkList = new LinkedList();


    public static JSSDKManager getInstance(Context application) {
        if (instance == null) {
            instance = new JSSDKManager(application);
        }
        return instance;
    }


    private JSSDKManager(Context application) {
        cache = new KeyValueCache(application, "JS_SDK_CACHE", 10240L);
        // Restores the paths persisted by an earlier run, so findSDK and findDefaultSDK can answer
        // before any network query completes.
        jsSdkList.addAll(cache.readAll(2).values());
    }


    /**
     * The outcome reaches the callback through exactly one of its three methods; a null callback
     * is allowed and simply gets nothing.
     */
    public void queryJSSDKList(Context application, final SDKListCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/open/app/mobile/base/bundle/url/query")
                .setApiVersion("1.0.0")
                .addParam("apiLevel", 7)
                .addParam("hostType", "Android")
                .addParam("runtimes", Collections.<String>singletonList("bone-aep-rn"))
                .build();
        // IoTJsonCallback with String.class is asked to turn the response data into String
        // elements before the inner callback sees it.
        new IoTAPIClientFactory().getClient().send(request, new IoTJsonCallback(new IoTUIThreadCallback(new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                // The monitor event is also inside this null check, so failures with no callback
                // are not reported to Monitor. Exceptions thrown by the callback are swallowed.
                if (null != callback) {
                    try {
                        callback.onQueryException(e);

                        Map<String, String> args = new HashMap<>();
                        args.put("message", String.format(Locale.US, "query base detail from network、error = %s", e.getMessage()));
                        Monitor.e("BoneBaseDetailQueryError", args);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();
                // Any code other than 200 counts as failure and returns before the clear below, so
                // the previous list and cache stay in place.
                if (200 != code) {
                    if (null != callback) {
                        try {
                            callback.onQueryFailed(ioTResponse.getCode(), ioTResponse.getMessage(), ioTResponse.getLocalizedMsg());

                            Map<String, String> args = new HashMap<>();
                            args.put("message", String.format(Locale.US, "query base detail from network、error = %s", ioTResponse.getMessage()));
                            Monitor.e("BoneBaseDetailQueryError", args);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    return;
                }
                // On success the server list fully replaces the local one. An empty server list
                // leaves both the list and the cache empty.
                jsSdkList.clear();
                cache.clear();

                Map<String, String> args = new HashMap<>();
                args.put("message", String.format(Locale.US, "query base detail from network、data = %s", ioTResponse.getData()));
                Monitor.d("BoneBaseDetailQuerySuccess", args);

                // Assumes the data is a List. Null entries are dropped before storing, so the
                // cache keys stay contiguous.
                List<String> sdks = (List<String>) ioTResponse.getData();
                sdks.removeAll(Collections.singleton(null));
                jsSdkList.addAll(sdks);

                int count = sdks.size();
                // Keys follow list order; for example, three SDKs are stored as js0, js1 and js2.
                for (int i = 0; i < count; i++) {
                    cache.put("js" + i, sdks.get(i));
                }

                if (null != callback) {
                    try {
                        callback.onQuerySuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }), String.class));
    }





    /**
     * The listener is called without a null check, so it must be non-null. It hears either a
     * failure from any validation step or the result of loadBaseAsync.
     */
    public void preloadBaseJSAsync(final Context application, String baseBundleId, final OnGetBaseJSListener listener) {
        RNGlobalConfig.getCacheHolder().getCache().getPluginSpecAsync(application, baseBundleId, new CacheCallback() {
            @Override
            public void onFileReady(String url) {
                // The string passed here is the spec JSON itself, not a location, and it is parsed
                // directly below.
                if (TextUtils.isEmpty(url)) {
                    listener.onFailure(400, "can not get plugin detail");
                    return;
                }

                String entryUrl = null;
                String runtime = null;
                String sdkVer = null;
                // A parse failure leaves all three fields null, so the runtime check below then
                // rejects the plugin.
                try {
                    JSONObject specObj = JSON.parseObject(url);
                    entryUrl = specObj.getString("entryUrl");
                    runtime = specObj.getString("runtime");
                    sdkVer = specObj.getString("sdkVer");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only specs whose runtime is exactly "bone-aep-rn" are accepted; a missing
                // runtime fails here too.
                if (!"bone-aep-rn".equals(runtime)) {
                    listener.onFailure(400, "无效的插件，当前容器仅支持 RN 插件");
                    return;
                }

                if (TextUtils.isEmpty(entryUrl)) {
                    listener.onFailure(400, "无效的插件，缺少插件入口文件");
                    return;
                }

                // A missing or empty sdkVer makes loadBaseAsync fall back to the default SDK.
                loadBaseAsync(application, sdkVer, listener);
            }
        });
    }


    /**
     * Fallback path used after a local miss. It refreshes the list and retries the lookup exactly
     * once, so a second miss ends in failure rather than another query.
     */
    private void loadBaseAfterQuery(final Context application, final String sdkVersion, final OnGetBaseJSListener listener) {
        queryJSSDKList(application, new SDKListCallback() {
            @Override
            public void onQuerySuccess() {
                String findSdk = TextUtils.isEmpty(sdkVersion) ? findDefaultSDK() : findSDK(sdkVersion);
                if (TextUtils.isEmpty(findSdk)) {
                    listener.onFailure(400, "找不到匹配的 JS SDK");
                } else {
                    checkBaseJS(application, findSdk, listener);
                }
            }

            @Override
            public void onQueryException(Exception e) {
                // Network exceptions are reported with code 400 and the exception's message.
                listener.onFailure(400, e.getMessage());
            }

            @Override
            public void onQueryFailed(int code, String message, String localizedMsg) {
                listener.onFailure(code, message);
            }
        });
    }


    /**
     * Local lookup first. For example, sdkVersion "2.3.1" uses findSDK, while an empty version
     * takes the first listed SDK. The network is queried only when neither finds a path.
     */
    public void loadBaseAsync(final Context application, final String sdkVersion, final OnGetBaseJSListener listener) {
        String findSdk;
        if (TextUtils.isEmpty(sdkVersion)) {
            findSdk = findDefaultSDK();
        } else {
            findSdk = findSDK(sdkVersion);
        }

        if (TextUtils.isEmpty(findSdk)) {
            loadBaseAfterQuery(application, sdkVersion, listener);
            return;
        }

        checkBaseJS(application, findSdk, listener);
    }


    /**
     * On success the listener receives the SDK path itself, not the fetched spec.
     */
    private void checkBaseJS(Context application, final String sdkPath, final OnGetBaseJSListener listener) {
        RNGlobalConfig.getCacheHolder().getCache().getPluginSpecAsync(application, sdkPath, new CacheCallback() {
            @Override
            public void onFileReady(String url) {
                if (TextUtils.isEmpty(url)) {
                    listener.onFailure(400, "can not get base plugin detail");
                    return;
                }
                listener.onSuccess(sdkPath);
            }
        });
    }

    /**
     * On success the listener gets null. That happens either when an available pooled instance
     * already matches or when the pool finishes a new build. The pool may refuse the build, for
     * instance while another build is running.
     */
    public void getBaseJSAsync(Context application, final String baseJsPath, final OnGetBaseJSListener baseJsListener) {
        ReactInstanceManagerPool reactInstanceManagerPool = ReactInstanceManagerPool.getInstance();
        if (reactInstanceManagerPool.hasAvailableInstance(baseJsPath)) {
            if (null != baseJsListener) {
                baseJsListener.onSuccess(null);
            }

            return;
        }

        reactInstanceManagerPool.createReactInstanceManagerAsync(baseJsPath, null, new OnReactInstanceReadyListener() {
            @Override
            public void onReady(ReactInstanceManagerWrapper instance) {
                if (null != baseJsListener) {
                    baseJsListener.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int errorCode, String desc, Exception e) {
                if (null != baseJsListener) {
                    baseJsListener.onFailure(errorCode, desc);
                }
            }
        });
    }


    /**
     * Empty and duplicate paths are ignored. A new path is appended after existing ones, so it
     * never becomes the default unless the list was empty.
     */
    public void addJSSDK(String sdkPath) {
        if (!TextUtils.isEmpty(sdkPath) && !jsSdkList.contains(sdkPath)) {
            jsSdkList.add(sdkPath);

            cache.put("js" + jsSdkList.size(), sdkPath);
        }
    }


    /**
     * Returns null when the list is empty, which callers treat as "no SDK known".
     */
    public String findDefaultSDK() {
        if (jsSdkList.isEmpty())
            return null;
        return jsSdkList.get(0);
    }


    /**
     * Returns the first match in list order. sdkVersion must be non-null, because split is called
     * on it; callers pass it only after an isEmpty check.
     */
    public String findSDK(String sdkVersion) {
        for (String path : jsSdkList) {
            int fileNameStartIndex = path.lastIndexOf("/");
            if (fileNameStartIndex == -1) {
                continue;
            }

            // the second part of the file name must equal the major part of the version
            String fileName = path.substring(fileNameStartIndex + 1);
            // Example: path ".../base.2.5.js" yields file name parts [base, 2, 5, js], and version
            // "2.3.1" yields major "2", so arr[1] matches. Paths without a "/" are skipped above.
            String[] arr = fileName.split("\\.");
            String[] verArr = sdkVersion.split("\\.");
            if (arr.length > 1 && TextUtils.equals(arr[1], verArr[0])) {
                return path;
            }
        }

        return null;
    }

    /**
     * Clears both the persisted and the in-memory copies, so the next lookup misses and triggers a
     * network query.
     */
    public void clear() {
        cache.clear();
        jsSdkList.clear();
    }

    /**
     * Exactly one method is called per query.
     */
    public interface SDKListCallback {

        void onQuerySuccess();

        void onQueryFailed(int code, String message, String localizedMsg);

        void onQueryException(Exception exception);
    }

}
