// Stand-in for the RN container's plugin cache, over the project's bundle manager: a plugin's spec is
// the bone config the manager keeps for it (entryUrl, runtime, sdkVer), a cached file is the local copy
// of a URL inside an installed plugin.
package com.aliyun.alink.alirn.cache;

import android.content.Context;

import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.bundlemanager.OnResultListener;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

public class Cache {
    /** Installs the plugin if needed, then gives its spec (null when it can't be had). */
    public void getPluginSpecAsync(final Context context, final String pluginUrl, final CacheCallback callback) {
        BundleManager.getInstance().addPluginAsync(pluginUrl, new OnResultListener<String>() {
            @Override
            public void onResult(Result<String> result) {
                callback.onFileReady(result.code == 200 ? getPluginSpec(context, pluginUrl) : null);
            }
        });
    }

    /** Installs the plugin if needed, then gives its local directory (null on failure). */
    public void addPluginAsync(Context context, String pluginUrl, final CacheCallback callback) {
        BundleManager.getInstance().addPluginAsync(pluginUrl, new OnResultListener<String>() {
            @Override
            public void onResult(Result<String> result) {
                callback.onFileReady(result.code == 200 ? result.result : null);
            }
        });
    }

    /** Spec of an installed plugin, or null. */
    public String getPluginSpec(Context context, String pluginUrl) {
        Result<String> result = BundleManager.getInstance().getPluginDescription(pluginUrl);
        return result.code == 200 ? result.result : null;
    }

    /** Local path of a file of an installed plugin, or null. */
    public String getCacheFile(Context context, String url) {
        Result<String> result = BundleManager.getInstance().getResource(url);
        return result.code == 200 ? result.result : null;
    }
}
