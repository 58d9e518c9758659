/*
 * Singleton that answers lookups for plugin bundles, plugin config text and single plugin
 * resources. Each query first waits up to two seconds for initialization, normalizes the URL, asks
 * a resolver from the ComponentHub for a local answer, and then may start a network fetch. Network
 * results fan out through CallbackRegistry by URL, so every caller waiting on the same URL gets
 * the one outcome. initialize must run before queries can succeed: it queues LocalPluginLoader
 * first and CacheUpdateWorker last, and CacheUpdateWorker completes the registry future that
 * awaitInitialized waits on.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.bundlemanager.bean.PluginEntry;
import com.aliyun.iot.aep.component.bundlemanager.bean.PluginInfo;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.sdk.tools.Monitor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BundleManager2 {
    /**
     * Registered plugin entries keyed by plugin URL. LocalPluginLoader fills it during
     * initialization, fetchPluginResource scans it to map resource URLs to local paths, and
     * removePlugin and clearCache remove from it.
     */
    private Map<String, PluginEntry> plugins;
    /**
     * Listeners waiting for a network result, grouped by URL; each group is called once and then
     * dropped by notifyListeners.
     */
    private CallbackRegistry listeners;
    /**
     * Supplies the resolvers, repository, plugin manager, init service and the registry future
     * used by awaitInitialized.
     */
    private ComponentHub cacheRegistry;
    private boolean initialized;

    private BundleManager2() {
        cacheRegistry = new ComponentHub();
        plugins = new ConcurrentHashMap<>(16);
        listeners = new CallbackRegistry();
    }

    public void initialize(Context context) {
        // Runs on every call, even when the workers have already been started.
        PathResolver.init(context);

        if (!initialized) {
            CacheInitService s = cacheRegistry.getInitService();
            // CacheUpdateWorker walks getPlugins(), which LocalPluginLoader fills, so the loader
            // is queued first and the updater last.
            s.addInitializeWorkerFirst(new LocalPluginLoader());
            s.addInitializeWorkerLast(new CacheUpdateWorker());
            cacheRegistry.getInitService().runInitializers();
            // Set after the initializers are run, so a later call skips the worker setup and only
            // re-inits PathResolver.
            initialized = true;
        }
    }

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call, without
     * explicit locking.
     */
    static class BundleManagerHolder {
        private static final BundleManager2 instance = new BundleManager2();
    }

    /**
     * 管理器单例对象
     */
    public static BundleManager2 getInstance() {
        return BundleManagerHolder.instance;
    }

    public Map<String, PluginEntry> getPlugins() {
        return plugins;
    }

    public ComponentHub getCacheRegistry() {
        return cacheRegistry;
    }

    /**
     * Synchronous bundle lookup: returns what the cache resolver finds now, or code 310 if
     * initialization is not done within two seconds.
     */
    public Result<String> queryPlugin(String url) {
        if (!awaitInitialized()) {
            return Result.failure(310, "timeout");
        }

        String formatUrl = PluginUrlUtils.normalizeUrl(url);

        Result<String> result = cacheRegistry.getComponent(CacheResolver.class).resolve(formatUrl);
        {
            Map<String, String> map = new HashMap<>();
            map.put("message", String.format(Locale.US, "bundle manager - query plugin in local cache 、url = %s 、path = %s", formatUrl, result.result));
            Monitor.d("BoneBundleCache", map);
        }

        // A download starts whether or not the cache hit, with no listener, so the cache is
        // refreshed in the background and this caller only ever sees the cached answer.
        downloadPlugin(formatUrl, null);

        return result;
    }

    public void queryPlugin(String url, OnResultListener listener) {
        // A null listener is allowed, because MainThreadResultListener does nothing when its
        // delegate is null.
        OnResultListener l = new MainThreadResultListener(listener);

        if (!awaitInitialized()) {
            l.onResult(Result.failure(310, "timeout"));
            return;
        }

        String formatUrl = PluginUrlUtils.normalizeUrl(url);

        Result<String> result = cacheRegistry.getComponent(CacheResolver.class).resolve(formatUrl);

        {
            Map<String, String> map = new HashMap<>();
            map.put("message", String.format(Locale.US, "bundle manager - query plugin in local cache 、url = %s 、path = %s", formatUrl, result.result));
            Monitor.d("BoneBundleCache", map);
        }

        // A cache hit is delivered at once and a background refresh still starts. On a miss the
        // listener rides on downloadPlugin and gets either the plugin directory path or a failure:
        // 404 when the detail request fails, or 320 when the detail lacks a package or bone
        // config.
        if (result.code == 200) {
            downloadPlugin(formatUrl, null);
            l.onResult(result);
        } else {
            downloadPlugin(formatUrl, l);
        }
    }

    /**
     * Unlike queryPlugin, the network is contacted only when the resolver reports 404, and then
     * only to warm the cache for a later call.
     */
    public Result<String> queryPluginConfig(String url) {
        if (!awaitInitialized()) {
            return Result.failure(310, "timeout");
        }

        String formatUrl = PluginUrlUtils.normalizeUrl(url);

        Result<String> result = cacheRegistry.getComponent(DescribeResolver.class).resolve(formatUrl);

        {
            Map<String, String> map = new HashMap<>();
            map.put("message", String.format(Locale.US, "bundle manager - query plugin config in local cache 、 url = %s 、config = %s", formatUrl, result.result));
            Monitor.d("BoneBundleConfigCacheQuery", map);
        }

        if (result.code == 404) {
            fetchPluginConfig(formatUrl, null);
        }

        return result;
    }

    public void queryPluginConfig(String url, final OnResultListener<String> listener) {
        OnResultListener<String> l = new MainThreadResultListener(listener);

        if (!awaitInitialized()) {
            l.onResult(Result.failure(310, "timeout"));
            return;
        }

        String formatUrl = PluginUrlUtils.normalizeUrl(url);

        Result<String> result = cacheRegistry.getComponent(DescribeResolver.class).resolve(formatUrl);

        {
            Map<String, String> map = new HashMap<>();
            map.put("message", String.format(Locale.US, "bundle manager - query plugin config in local cache 、 url = %s 、config = %s", formatUrl, result.result));
            Monitor.d("BoneBundleConfigCacheQuery", map);
        }

        // Any code other than 404, including failures, is passed to the listener unchanged.
        if (result.code == 404) {
            fetchPluginConfig(formatUrl, l);
        } else {
            l.onResult(result);
        }
    }

    /**
     * Synchronous resource lookup; a 404 from the resolver starts a background fetch of that one
     * file.
     */
    public Result<String> queryPluginResource(String url) {
        if (!awaitInitialized()) {
            return Result.failure(310, "timeout");
        }

        String formatUrl = PluginUrlUtils.normalizeUrl(url);

        Result<String> result = cacheRegistry.getComponent(ResourceResolver.class).resolve(formatUrl);

        {
            Map<String, String> map = new HashMap<>();
            map.put("message", String.format(Locale.US, "bundle manager - query plugin resource in local cache %s 、 entryurl = %s 、path =  %s ", result.code == 404 ? "failure" : "success", formatUrl, result.result));
            Monitor.d("BoneBundleResourceCacheQuery", map);
        }

        if (result.code == 404) {
            fetchPluginResource(formatUrl, null);
        }

        return result;
    }

    public void queryPluginResource(String url, OnResultListener<String> listener) {
        OnResultListener<String> l = new MainThreadResultListener(listener);

        if (!awaitInitialized()) {
            l.onResult(Result.failure(310, "timeout"));
            return;
        }

        String formatUrl = PluginUrlUtils.normalizeUrl(url);

        Result<String> result = cacheRegistry.getComponent(ResourceResolver.class).resolve(formatUrl);
        {
            Map<String, String> map = new HashMap<>();
            map.put("message", String.format(Locale.US, "bundle manager - query plugin resource in local cache %s 、 entryurl = %s 、path =  %s ", result.code == 404 ? "failure" : "success", formatUrl, result.result));
            Monitor.d("BoneBundleResourceCacheQuery", map);
        }

        // Only 200 counts as a hit here. Any other code, not just 404, sends the request to
        // fetchPluginResource.
        if (result.code == 200) {
            l.onResult(result);
        } else {
            fetchPluginResource(formatUrl, l);
        }
    }


    /**
     * 请求插件的bundle
     *
     * @param url      url
     * @param listener 回调监听器
     */
    void downloadPlugin(final String url, OnResultListener listener) {
        // The listener is registered under the URL before the request is made. requestPluginDetail
        // returns without any callback when a detail request for this URL is already pending, so
        // this registration is how a second caller receives the first request's outcome.
        MainThreadResultListener listenerWrapper = new MainThreadResultListener(listener);
        listeners.addListener(url, listenerWrapper);

        PluginDownloader.getInstance().requestPluginDetail(url, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                // Any detail failure, including a non-200 API reply, reaches listeners as 404 with
                // the exception message.
                listeners.notifyListeners(url, Result.failure(404, e.getMessage()));
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                PluginInfo info = (PluginInfo) response.getData();

                JSONObject jsPackage = info.getPackage();
                JSONObject jsBoneConfig = info.getBoneConfig();

                if (jsPackage == null || jsBoneConfig == null) {
                    Log.e("BundleManager", "plugin detail is illegality");
                    listeners.notifyListeners(url, Result.failure(320, "plugin detail is illegality"));
                    return;
                }

                // 先读出 缓存包信息
                Result<JSONObject> result = FileUtils.readObject(PathResolver.getCachePackageFile(url), JSONObject.class);

                // 如果当前缓存已经和最新的一致
                Result<String> caches = cacheRegistry.getRepository().validate(result.result, jsPackage);
                // The cached package already matches the latest detail, so no download is needed
                // and listeners get the cache plugin directory.
                if (caches.code == 200) {
                    listeners.notifyListeners(url, Result.success(PathResolver.getCachePluginDir(url).getAbsolutePath()));
                    return;
                }

                // 如果暂存已经下载了 最新包资源
                result = FileUtils.readObject(PathResolver.getTempPackageFile(url), JSONObject.class);
                // 暂存已经下载了 最新包
                if (result.code == 200) {
                    // If the temp copy matches, listeners are told the cache directory path, not
                    // the temp one. LocalPluginLoader.installPlugins copies valid temp plugin
                    // directories into the cache directory during initialization.
                    caches = cacheRegistry.getRepository().validate(result.result, jsPackage);
                    // 暂存 库是 包，更新完毕
                    if (caches.code == 200) {
                        listeners.notifyListeners(url, Result.success(PathResolver.getCachePluginDir(url).getAbsolutePath()));
                        return;
                    }
                }

                // 缓存最新插件进行隔离区
                String zipUrl = jsPackage.getString("zipUrl");

                // Used only to clear the temp plugin directory when the zip download fails.
                File tmpPlugins = PathResolver.getTempPluginDir(url);
                File zipFile = PathResolver.getTempBoneZipFile(url);
                {
                    Map<String, String> map = new HashMap<>();
                    map.put("url", url);
                    map.put("message", String.format(Locale.US, "bundle manager - download plugin zip from network start、zip url = %s ", zipUrl));
                    Monitor.d("BoneBundleDownloadStart", map);
                }

                // This synchronous download blocks the thread running this callback. It yields 330
                // on an HTTP error or IOException, and otherwise whatever FileUtils.writeSource
                // returns.
                caches = PluginDownloader.getInstance().downloadFile(zipUrl, zipFile);
                if (caches.code != 200) {
                    Map<String, String> map = new HashMap<>();
                    map.put("url", url);
                    map.put("msg", caches.message);
                    map.put("message", String.format(Locale.US, "bundle manager - download plugin zip from network start、zip url = %s ", zipUrl));

                    Monitor.e("BundleDownloadFailure", map);
                    // The failure result goes to listeners unchanged. The temp plugin directory is
                    // then deleted, so LocalPluginLoader.installPlugins finds nothing from this
                    // attempt to copy.
                    listeners.notifyListeners(url, caches);
                    FileUtils.delete(tmpPlugins);
                    Log.e("BundleManager", "download file error !  url = " + zipUrl);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("url", url);
                    Monitor.d("BundleDownloadSuccess", map);

                    // The install result, with its path or error, is what every listener for the
                    // URL receives.
                    Result<String> r = cacheRegistry.getPluginManager().installPlugin(url, info, zipFile);
                    listeners.notifyListeners(url, r);

                    {
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("message", String.format(Locale.US, "bundle manager - cache  plugin  success、url = %s 、path = %s ", url, r.result));

                        Monitor.d("BundleSuccess", map1);
                    }
                }
            }
        });
    }

    /**
     * Config comes from the bundle download: once the bundle arrives with code 200, the describe
     * file in the cache is read and its text is delivered. Any other code is passed on unchanged.
     */
    void fetchPluginConfig(String url, final OnResultListener<String> listener) {
        final OnResultListener<String> l = new MainThreadResultListener(listener);

        OnResultListener describeListener = new OnResultListener() {
            @Override
            public void onResult(Result result) {

                if (result.code != 200) {
                    l.onResult(result);
                } else {
                    File describeFile = PathResolver.getCacheDescribeFile(url);
                    l.onResult(FileUtils.readText(describeFile));
                }
            }
        };

        // If listeners already exist for the URL, a download is assumed to be in progress, so this
        // call only joins it. Otherwise downloadPlugin is started with the describe listener.
        if (!listeners.hasListeners(url)) {
            downloadPlugin(url, describeListener);
        } else {
            listeners.addListener(url, describeListener);
        }
    }

    /**
     * Fetches one resource file. It picks the first registered plugin whose URL prefix matches,
     * derives the local file path from that plugin's path, and downloads the file there.
     */
    void fetchPluginResource(String url, OnResultListener<String> listener) {
        MainThreadResultListener l = new MainThreadResultListener(listener);
        listeners.addListener(url, l);
        // ConcurrentHashMap iteration order is unspecified, so when several prefixes match the
        // URL, which plugin is chosen is not fixed.
        Iterator<PluginEntry> it = BundleManager2.getInstance().getPlugins().values().iterator();
        File tmpres = null;
        while (it.hasNext()) {
            PluginEntry e = it.next();
            if (url.startsWith(e.getUrlPrefix())) {
                tmpres = new File(PluginUrlUtils.resolvePluginPath(e.getPluginPath(), url, e.getUrlPrefix()));
                break;
            }
        }

        if (tmpres == null) {
            // No plugin prefix matches, so every listener for the URL, including the one just
            // added, gets 404.
            listeners.notifyListeners(url, Result.failure(404, "no resource"));
            return;
        }

        final String tmpresAbsolutePath = tmpres.getAbsolutePath();

        // If a download for this URL is already pending, downloadFile returns without a callback.
        // The listener added above is then notified by the earlier call's callback.
        PluginDownloader.getInstance().downloadFile(url, tmpres, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listeners.notifyListeners(url, Result.failure(404, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The path was computed before the download started. Success means writeSource
                // stored the file there.
                listeners.notifyListeners(url, Result.success(tmpresAbsolutePath));
            }
        });
    }

    public void removePlugin(String url) {
        final String formatUrl = PluginUrlUtils.normalizeUrl(url);
        ALog.d("BundleManager", "removePlugin " + formatUrl);
        // Only a URL that is registered after normalization triggers the plugin's own removal and
        // the download cancel call.
        PluginEntry p = plugins.remove(formatUrl);

        if (p != null) {
            p.removePlugin();
            PluginDownloader.getInstance().cancelDownload(formatUrl);
        }
    }

    public void clearCache() {
        ALog.d("BundleManager", "clear all plugin cache");
        // Only registrations and the temp and cache directories are cleared; pending listeners in
        // the registry are left in place.
        plugins.clear();

        FileUtils.delete(PathResolver.getTempRoot());
        FileUtils.delete(PathResolver.getCacheRoot());
    }

    /**
     * Blocks the caller for up to two seconds on the registry future. getUnchecked turns a timeout
     * or interrupt into a RuntimeException, which is caught here as false; callers map false to
     * code 310.
     */
    private boolean awaitInitialized() {
        try {
            cacheRegistry.getRegistry().getUnchecked(2, TimeUnit.SECONDS);
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
