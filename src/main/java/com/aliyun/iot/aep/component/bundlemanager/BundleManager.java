/*
 * Singleton facade over the BundleManager2 singleton, offering plugin, resource and description
 * queries in blocking form (returning Result) and callback form (OnResultListener). init must run
 * first: it initialises the cache with a Context and stores the environment in the static
 * BundleConfig.Env. getService exposes an installer and the init service built from the cache's
 * registry.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import android.content.Context;

import com.aliyun.iot.aep.component.bundlemanager.bean.BundleConfig;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.component.bundlemanager.installer.BundleLocalInstaller;

public class BundleManager {

    private BundleManager2 cacheManager;


    private BundleManager() {
        cacheManager = BundleManager2.getInstance();
    }

    public static BundleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that thread-safe.
     */
    static class SingletonHolder {
        private static final BundleManager INSTANCE = new BundleManager();
    }


    public void init(Context context, String env) {
        cacheManager.initialize(context);
        // A global static field, so every later lookup in the process uses this environment.
        BundleConfig.Env = env;
    }

    /**
     * 获取插件
     */
    public Result<String> addPlugin(String bundleUrl) {
        return cacheManager.queryPlugin(bundleUrl);

    }

    public void addPluginAsync(String bundleUrl, OnResultListener<String> listener) {
        cacheManager.queryPlugin(bundleUrl,listener);
    }

    /**
     * 获取资源
     */
    public Result<String> getResource(String bundleUrl) {
        return cacheManager.queryPluginResource(bundleUrl);
    }

    public void getResourceAsync(String bundleUrl, OnResultListener<String> listener) {
        cacheManager.queryPluginResource(bundleUrl,listener);
    }

    /**
     * 删除插件
     */
    public void removePlugin(String bundleUrl) {
        cacheManager.removePlugin(bundleUrl);
    }

    public Result<String> getPluginDescription(String beanUrl) {
        return cacheManager.queryPluginConfig(beanUrl);
    }

    public void getPluginDescriptionAsync(String beanUrl, OnResultListener listener){
         cacheManager.queryPluginConfig(beanUrl,listener);
    }

    public void clearAll() {
        cacheManager.clearCache();
    }

    /**
     * 获取BundleManager提供的运行时service
     */

    public <T> T getService(Class<T> clz) {
        // Matches exact classes only; subclasses and any other type get null. Each call returns a
        // new installer, while the init service is shared through the registry.
        if (clz == BundleLocalInstaller.class) {
            return (T) new BundleLocalInstaller(cacheManager.getCacheRegistry());
        } else if (clz == CacheInitService.class) {
            return (T) cacheManager.getCacheRegistry().getInitService();
        }else {
            return null;
        }
    }
}
