/*
 * Maps a resource URL to a local file. It finds a registered plugin whose urlPrefix begins the
 * URL, translates the URL with PluginUrlUtils.toLocalPath, and returns the first translated path
 * that exists. An empty URL or no existing match gives 404.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import android.text.TextUtils;

import com.aliyun.iot.aep.component.bundlemanager.bean.PluginEntry;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

public class ResourceResolver extends PluginResolver {
    public ResourceResolver(ComponentHub manager) {
        super(manager);
    }

    @Override
    public Result resolve(String resourceUrl) {
        if (!TextUtils.isEmpty(resourceUrl)) {
            for (PluginEntry entry : BundleManager2.getInstance().getPlugins().values()) {
                // Prefixes are tried in the map's iteration order. A matching plugin whose
                // translated file is absent does not stop the search.
                if (resourceUrl.startsWith(entry.getUrlPrefix())) {
                    String t = PluginUrlUtils.toLocalPath(entry.getPluginPath(), resourceUrl, entry.getUrlPrefix());
                    if (FileUtils.pathExists(t)) {
                        return Result.success(t);
                    }
                }

            }
            return Result.failure(404, "no resource");
        }
        return Result.failure(404, "resourceUrl is null");
    }
}
