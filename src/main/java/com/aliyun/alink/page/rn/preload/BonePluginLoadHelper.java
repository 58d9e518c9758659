/*
 * Loads a plugin and its dependencies as a chain of asynchronous steps, each started from the
 * previous step's callback: refresh the url's route, read its plugin url, fetch the DSL page and
 * prefetch its background image, add the plugin bundle, then preload and load the base JS. Each
 * step reports a progress increment to an OnLoadCompleteListenerWarp, which sums them and ends the
 * load. Only a missing route, a failed bundle add or a failed base JS preload end in failure; the
 * other steps continue on either outcome.
 */
package com.aliyun.alink.page.rn.preload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.aliyun.alink.alirn.preload.JSSDKManager;
import com.aliyun.alink.alirn.preload.OnGetBaseJSListener;
import com.aliyun.alink.page.rn.loading.ImageInfo;
import com.aliyun.alink.page.rn.router.DSLManager;
import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.bundlemanager.OnResultListener;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.page.rn.ImageFetcher;
import com.aliyun.iot.aep.page.rn.DSLPage;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

public class BonePluginLoadHelper {
    private Context context;

    public BonePluginLoadHelper (Context context) {
        this.context = context;
    }

    /**
     * True only when a route with a non-empty plugin url exists and BundleManager reports code 200
     * for that plugin's description.
     */
    public boolean isLoaded(final String url) {
        RouterManager.RouterData router = RouterManager.getInstance().getRouter(url, 3);
        if (router == null || TextUtils.isEmpty(router.pluginUrl)) {
            return false;
        }
        return BundleManager.getInstance().getPluginDescription(router.pluginUrl).code == 200;
    }

    public void loadPlugin(final String url, OnLoadCompleteListener listener) {
        // Steps report increments; a run through every step sums 0+10+10+10+30+30+10 = 100, and
        // when the DSL query fails the background's 10 is skipped, giving 90.
        final OnLoadCompleteListenerWarp warp = new OnLoadCompleteListenerWarp(url, listener);
        warp.onLoadProgressChange(0);
        // Both outcomes continue because loadRouterPlugin reads the route again itself and decides
        // there whether one exists.
        RouterManager.getInstance().getRouterAsyncForce(url, new RouterManager.OnQueryRouterCompletedListener() {
            @Override
            public void onResponse(RouterManager.RouterData router) {
                loadRouterPlugin(url, warp);
            }

            @Override
            public void onFailure(String message, Exception e) {
                loadRouterPlugin(url, warp);
            }
        });
    }

    private void loadRouterPlugin(String url, final OnLoadCompleteListenerWarp warp) {
        warp.onLoadProgressChange(10);

        // No route or an empty plugin url ends the load with code 1000 before any later step runs.
        final RouterManager.RouterData router = RouterManager.getInstance().getRouter(url);
        if (router == null || TextUtils.isEmpty(router.pluginUrl)) {
            warp.onFailure(1000, "router error");
            return;
        }
        Uri uri = Uri.parse(router.pluginUrl);
        // The DSL id is the configId query parameter; when it is absent, loadDsl fails at once and
        // addPlugin still runs.
        String configId = uri.getQueryParameter("configId");
        loadDsl(configId, new OnLoadProgressChangedListener() {
            @Override
            public void onLoadProgressChange(int progress) {
                warp.onLoadProgressChange(progress);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                addPlugin(router.pluginUrl, warp);
            }

            @Override
            public void onSuccess() {
                addPlugin(router.pluginUrl, warp);
            }
        });
    }

    /**
     * Each branch adds 10 and reports an outcome, except a DSL response, which adds 10 and leaves
     * the second 10 and the outcome to loadBackground.
     */
    private void loadDsl(String dslId, final OnLoadProgressChangedListener listener) {
        if (TextUtils.isEmpty(dslId)) {
            listener.onLoadProgressChange(10);
            listener.onFailure(404, null);
        }
        else {
            DSLManager.getInstance().getDSLAsync(dslId, new DSLManager.OnQueryDSLCompletedListener() {
                @Override
                public void onResponse(String PageUrl) {
                    listener.onLoadProgressChange(10);
                    loadBackground(PageUrl, listener);
                }

                @Override
                public void onFailure(String message, Exception e) {
                    listener.onLoadProgressChange(10);
                    listener.onFailure(404, null);
                }
            });
        }
    }

    /**
     * Succeeds only for a non-empty page url whose DSLPage background is of type Image and whose
     * prefetch yields a result; every path adds 10, and all other cases report 404.
     */
    private void loadBackground(String pageUrl, final OnLoadProgressChangedListener listener) {
        if (!TextUtils.isEmpty(pageUrl)) {
            DSLPage page = new DSLPage(pageUrl);
            ImageInfo backgroundImageInfo = page.getBackground();
            if (backgroundImageInfo != null && backgroundImageInfo.getType() == ImageInfo.ImageType.Image) {
                ImageFetcher.prefetchImage(backgroundImageInfo, new BaseDataSubscriber<Void>() {
                    @Override
                    protected void onNewResultImpl(DataSource<Void> dataSource) {
                        listener.onLoadProgressChange(10);
                        listener.onSuccess();
                    }

                    @Override
                    protected void onFailureImpl(DataSource<Void> dataSource) {
                        listener.onLoadProgressChange(10);
                        listener.onFailure(404, null);
                    }
                });
            } else {
                listener.onLoadProgressChange(10);
                listener.onFailure(404, null);
            }
        } else {
            listener.onLoadProgressChange(10);
            listener.onFailure(404, null);
        }

    }

    /**
     * A result code other than 200 ends the load with code 2000 and the result's message.
     */
    private void addPlugin( String pluginUrl, final OnLoadCompleteListenerWarp warp) {
        BundleManager.getInstance().addPluginAsync(pluginUrl, new OnResultListener<String>() {
            @Override
            public void onResult(Result<String> result) {
                if (result.code != 200) {
                    warp.onFailure(2000, result.message);
                    return;
                }
                warp.onLoadProgressChange(30);
                preloadBaseJs(pluginUrl, warp);
            }
        });
    }
    /**
     * A preload failure ends the load with JSSDKManager's own code and message; on success the
     * returned string becomes the address given to loadBaseJs.
     */
    private void preloadBaseJs(String pluginUrl , final OnLoadCompleteListenerWarp warp) {
        JSSDKManager.getInstance(context).preloadBaseJSAsync(context, pluginUrl, new OnGetBaseJSListener(){
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                warp.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(String baseJS) {
                warp.onLoadProgressChange(30);
                loadBaseJs(baseJS, warp);
            }
        });
    }

    /**
     * Both outcomes add the last 10 and report success, so this step never fails the load.
     */
    private void loadBaseJs(String baseJSAddress, final OnLoadCompleteListenerWarp warp) {
        JSSDKManager.getInstance(context).getBaseJSAsync(context, baseJSAddress, new OnGetBaseJSListener() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                warp.onLoadProgressChange(10);
                //内置兜底，即不传baseJs
                warp.onSuccess();
            }

            @Override
            public void onSuccess(String baseJS) {
                warp.onLoadProgressChange(10);
                warp.onSuccess();
            }
        });
    }

}
