/*
 * Turns a short router code into a plugin URL and opens it through Router. onUrlHandle first looks
 * up a plugin version keyed by the code's last path segment. It then checks RouterManager's cache:
 * on a hit the page opens at once and the route is refreshed in the background. On a miss it waits
 * for an async query and reports true or false to the callback. openPluginUrl passes a configId in
 * the extras when DSLManager already holds a DSL for it, swaps in the version, and starts the
 * page; prefetchDsl refreshes that DSL and prefetches its background image.
 */
package com.aliyun.alink.page.rn.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.alink.alirn.log.RNLogHolder;
import com.aliyun.alink.page.rn.InitializationHelper;
import com.aliyun.iot.aep.component.router.AsyncUrlHandler;
import com.aliyun.iot.aep.component.router.IAsyncHandlerCallback;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.page.rn.ImageFetcher;
import com.aliyun.iot.aep.page.rn.ImageInfo;
import com.aliyun.iot.sdk.tools.Monitor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RouterUrlHandler extends AsyncUrlHandler {

    public static final String REG_URL_HANDLER = "link://(router|plugin){1}/\\w+$";

    @Override
    protected void onUrlHandle(Context context, String code, Bundle extraData, boolean needResult, int requestCode, IAsyncHandlerCallback
            iAsyncHandlerCallback) {
        //用户上报
        Map<String, String> args = new HashMap<>();
        args.put("code", code);
        args.put("message", String.format(Locale.US, "router open short url = %s", code));
        Monitor.d("BoneRouterOpen", args);

        String pk = getLastSegment(code);
        String version = "";
        if (InitializationHelper.mPluginVersions.containsKey(pk)) {
            version = InitializationHelper.mPluginVersions.get(pk);
        }
        // The listener below is an anonymous class, so it can only read an effectively final copy
        // of version.
        final String finalVersion = version;

        // A cache hit needs only a non-null pluginUrl, while the network branch below also rejects
        // an empty one.
        RouterManager.RouterData routerCacheData = RouterManager.getInstance().getRouter(code, SimpleCache.CACHE_MODEL_DEFAULT);
        if (null != routerCacheData && null != routerCacheData.pluginUrl) {
            // The page opens from the cached route so the user does not wait; the forced refresh
            // only updates the cache and prefetches the DSL, and its failure is ignored.
            openPluginUrl(context, routerCacheData, extraData, needResult, requestCode, iAsyncHandlerCallback, version);

            //异步更新Router
            RouterManager.getInstance().getRouterAsyncForce(code, new RouterManager.OnQueryRouterCompletedListener() {
                @Override
                public void onResponse(RouterManager.RouterData data) {
                    prefetchDsl(data);
                }

                @Override
                public void onFailure(String error, Exception e) {

                }
            });

            //用户上报
            Map<String, String> args1 = new HashMap<>();
            args1.put("code", code);
            args1.put("message", String.format(Locale.US, "query long url in local cache、 short url = %s 、long url = %s", code,
                    routerCacheData.pluginUrl));
            Monitor.d("BoneRouterCache", args1);
            // Returning here keeps the network query below from opening the same page a second
            // time.
            return;
        }

        RNLogHolder.d("RouterUrlHandler", "[onUrlHandle] request router async :code=" + code);

        //缓存中无，需要重新请求
        RouterManager.getInstance().getRouterAsync(code, new RouterManager.OnQueryRouterCompletedListener() {
            @Override
            public void onResponse(RouterManager.RouterData data) {
                // prefetchDsl runs before the null check because it returns early on a null route
                // or empty pluginUrl itself.
                prefetchDsl(data);

                if (null != data && !TextUtils.isEmpty(data.pluginUrl)) {
                    openPluginUrl(context, data, extraData, needResult, requestCode, iAsyncHandlerCallback, finalVersion);

                    //用户上报
                    Map<String, String> args2 = new HashMap<>();
                    args2.put("code", code);
                    args2.put("message", String.format(Locale.US, "query long url in local cache、 short url = %s 、long url = %s", code,
                            data.pluginUrl));
                    Monitor.d("BoneRouterQuerySuccess", args2);
                } else {
                    // The callback may be null; when present it gets false so the caller learns
                    // nothing was opened.
                    if (null != iAsyncHandlerCallback) {
                        iAsyncHandlerCallback.asyncHandle(false);
                    }

                    //用户上报
                    Map<String, String> args2 = new HashMap<>();
                    args2.put("code", code);
                    // data is formatted with %s, so a null route is logged as "null".
                    args2.put("message", String.format(Locale.US, "query long url from network 、 short url = %s 、error = %s", code, data));
                    Monitor.e("BoneRouterQueryError", args2);
                }
            }

            @Override
            public void onFailure(String errMsg, Exception e) {
                if (null != iAsyncHandlerCallback) {
                    iAsyncHandlerCallback.asyncHandle(false);
                }

                //用户上报
                Map<String, String> args2 = new HashMap<>();
                args2.put("code", code);
                args2.put("msg", errMsg);
                args2.put("message", String.format(Locale.US, "query long url from network 、 short url = %s 、error = %s", code, errMsg));
                Monitor.e("BoneRouterQueryError", args2);
            }
        });
    }


    private String getLastSegment(String code) {
        String pk = "";
        if (code.contains("/")) {
            int index = code.lastIndexOf("/");
            pk = code.substring(index + 1);
        }
        Log.d("RouterUrlHandler", "fromCode code:" + code + " pk:" + pk);
        return pk;
    }

    /**
     * The configId step is wrapped in a try, so a bad URL or a null extraData is only logged and
     * navigation still goes ahead. extraData gets configId only when DSLManager already returns a
     * non-empty DSL for it, so a configId whose DSL is not yet cached is not passed on.
     */
    private void openPluginUrl(Context context, RouterManager.RouterData data, Bundle extraData, boolean needResult, int requestCode,
                               IAsyncHandlerCallback iAsyncHandlerCallback, String version) {
        String url = data.pluginUrl;
        try {
            Uri uri = Uri.parse(url);
            String configId = uri.getQueryParameter("configId");
            if (!TextUtils.isEmpty(configId)) {
                String dsl = DSLManager.getInstance().getDSL(configId);
                if (!TextUtils.isEmpty(dsl)) {
                    RNLogHolder.d("RouterUrlHandler", "[onUrlHandleInternal] inject dsl;cid=" + configId + ";dsl=" + dsl);
                    extraData.putString("configId", configId);
                }
            }
        } catch (Exception e) {
            RNLogHolder.e("RouterUrlHandler", "[onUrlHandleInternal] exception happen when inject dsl");
            e.printStackTrace();
        }



            // An empty version leaves the URL as the router returned it.
            if(!TextUtils.isEmpty(version)){
                Log.d("RouterUrlHandler", "pluginurl:" + url);
                Log.d("RouterUrlHandler", "version:" + version);
                url = replaceVersion(url,version);
                Log.d("RouterUrlHandler", "new pluginurl:" + url);
            }


        // Both branches report true once navigation is requested; the result branch casts context
        // to Activity, so a non-Activity context throws ClassCastException there.
        if (!needResult) {
            Router.getInstance().toUrl(context, url, extraData);
            if (null != iAsyncHandlerCallback) {
                iAsyncHandlerCallback.asyncHandle(true);
            }
        } else {
            Router.getInstance().toUrlForResult((Activity) context, url, requestCode, extraData);
            if (null != iAsyncHandlerCallback) {
                iAsyncHandlerCallback.asyncHandle(true);
            }
        }
    }

    /**
     * Forces a fresh DSL fetch for the route's configId, and on success prefetches the background
     * image named in that DSL with no listener. A route without a configId does nothing; failures
     * are only logged, and exceptions thrown while starting the request are caught.
     */
    private void prefetchDsl(RouterManager.RouterData data) {
        if (null == data || TextUtils.isEmpty(data.pluginUrl)) {
            return;
        }
        try {
            String url = data.pluginUrl;
            Uri uri = Uri.parse(url);
            String configId = uri.getQueryParameter("configId");
            if (TextUtils.isEmpty(configId)) {
                return;
            }
            RNLogHolder.d("RouterUrlHandler", "[onUrlHandleInternal] inject dsl, request dsl;cid=" + configId);
            DSLManager.getInstance().getDSLAsyncForce(configId, new DSLManager.OnQueryDSLCompletedListener() {
                @Override
                public void onResponse(String dsl) {
                    RNLogHolder.d("RouterUrlHandler", "[onUrlHandleInternal] inject dsl, request dsl success:" + dsl);
                    ImageInfo imageInfo = new ImageInfo(dsl);
                    ImageFetcher.prefetchImage(imageInfo.getBackground(), null);
                }

                @Override
                public void onFailure(String error, Exception e) {
                    RNLogHolder.e("RouterUrlHandler", "[onUrlHandleInternal] inject dsl, request dsl failed:" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the last path segment with the version and keeps everything from the last '?'. For
     * example, ".../abc/1.0.0?configId=7" with "1.2.0" gives ".../abc/1.2.0?configId=7". A URL
     * without a '?' has no version segment and is returned unchanged.
     */
    String replaceVersion(String url, String version){
        int lastPre = url.lastIndexOf("/");
        int lastQue = url.lastIndexOf("?");
        if (lastQue < 0) {
            return url;
        }
        return  url.substring(0,lastPre)+"/"+version+url.substring(lastQue);
    }

}
