/*
 * Resolves a plugin URL to its cached resource path through the in-memory plugin map, and deletes
 * stale cache data when the lookup misses.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.iot.aep.component.bundlemanager.bean.PluginEntry;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

import java.io.File;
import java.util.Map;

public class CacheResolver extends PluginResolver {
    public CacheResolver(ComponentHub manager) {
        super(manager);
    }

    @Override
    public Result resolve(String pluginUrl) {
        Map<String, PluginEntry> p = BundleManager2.getInstance().getPlugins();

        if (p.containsKey(pluginUrl)) {
            PluginEntry entry = p.get(pluginUrl);
            // An entry's pluginPath is its resource folder, so its parent is the plugin directory
            // checked for completeness. An incomplete directory has its resource folder removed
            // and yields 404.
            File file = new File(entry.getPluginPath()).getParentFile();
            if (FileUtils.isValidPluginDir(file)) {
                return Result.success(entry.getPluginPath());
            } else {
                FileUtils.delete(new File(entry.getPluginPath()));
                return Result.failure(404, "no cache");
            }
        } else {
            // getCachePluginDir creates this directory before it is deleted, so an unregistered
            // URL leaves no cache directory behind.
            FileUtils.delete(PathResolver.getCachePluginDir(pluginUrl));
            return Result.failure(404, "no plugin");
        }
    }
}
