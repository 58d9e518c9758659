package com.aliyun.alink.sdk.alirn;

import android.net.Uri;
import android.text.TextUtils;

import com.aliyun.alink.alirn.cache.CacheHolder;
import com.aliyun.alink.alirn.log.RNLogHolder;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

import java.io.File;
import java.util.UUID;

/**
 * Loads a plugin's JS bundle into a React instance that already runs the base SDK. The bundle file
 * comes from the plugin cache, else it is downloaded.
 */
public class BundleLoader {
    private static final String TAG = "BundleLoader";

    private ReactContext reactContext;
    private CacheHolder cacheHolder;

    public BundleLoader(ReactContext reactContext, CacheHolder cacheHolder) {
        this.reactContext = reactContext;
        this.cacheHolder = cacheHolder;
    }

    /**
     * Runs on a background thread and reports to the listener there.
     *
     * @param entryUrl  url of the bundle's entry file
     * @param pluginUrl url of the plugin, for the log only
     */
    public void loadBundleAsync(final String entryUrl, final String pluginUrl, final HotLoadListener listener) {
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                RNLogHolder.d(TAG, "load " + entryUrl + " of plugin " + pluginUrl);
                String file = cacheHolder.getCache().getCacheFile(reactContext, entryUrl);
                if (TextUtils.isEmpty(file) || !new File(file).exists()) {
                    listener.onDownload(entryUrl);
                    File target = new File(reactContext.getCacheDir(), "bundles/" + UUID.nameUUIDFromBytes(entryUrl.getBytes()) + ".js");
                    if (!FileDownloader.getInstance().downloadSync(entryUrl, target)) {
                        listener.onFailure(entryUrl, "download_failed", null);
                        return;
                    }
                    file = target.getPath();
                }
                String path = Uri.parse(entryUrl).getPath();
                String extension = path == null || !path.contains(".") ? "" : path.substring(path.lastIndexOf('.') + 1);
                listener.onLoad(entryUrl, extension);
                try {
                    CatalystInstance catalystInstance = reactContext.getCatalystInstance();
                    catalystInstance.loadScriptFromFile(file, entryUrl, false);
                } catch (RuntimeException e) {
                    listener.onFailure(entryUrl, "runtime_exception", e);
                    return;
                }
                listener.onSuccess(entryUrl);
            }
        }, false);
    }
}
