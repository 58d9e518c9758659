/*
 * First initialization step: it rebuilds the plugin registry from disk. loadEntries merges the
 * saved cache plugin list with the temp list and saves the result back. installPlugins copies each
 * valid temp plugin directory into its cache directory and then deletes the whole temp area.
 * registerPlugins replaces BundleManager2's plugin map with the merged entries. An exception in
 * any step skips the remaining steps and is only logged.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.bundlemanager.bean.PluginEntry;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.component.bundlemanager.initializer.InitializeWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalPluginLoader implements InitializeWorker {
    @Override
    public void onInitialize() {
        try {
            ALog.d("BundleManager", "bundle manager init local plugin start");
            List<PluginEntry> list = loadEntries();
            installPlugins(list);
            registerPlugins(list);
            ALog.d("BundleManager", "bundle manager init local  plugin end");
        } catch (Exception ex) {
            ex.printStackTrace();
            ALog.e("BundleManager", "bundle manager init local  plugin error" + ex.getMessage());
        }
    }

    private static void registerPlugins(List<PluginEntry> entries) {
        Map<String, PluginEntry> map = new HashMap<>();
        for (PluginEntry e : entries) {
            // Keyed by plugin URL, so when two entries share a URL the later one in the list wins.
            map.put(e.getPluginUrl(), e);
            ALog.d("BundleManager", "bundle manager init plugin " + e.getPluginUrl());
        }

        BundleManager2 mgr = BundleManager2.getInstance();
        mgr.getPlugins().clear();
        mgr.getPlugins().putAll(map);
    }

    private static void installPlugins(List<PluginEntry> entries) {
        for (PluginEntry e : entries) {
            File f = PathResolver.getTempPluginDir(e.getPluginUrl());
            File t = PathResolver.getCachePluginDir(e.getPluginUrl());
            // Only directories that pass the validity check are copied. Invalid ones are discarded
            // with the temp root below.
            if (FileUtils.isValidPluginDir(f)) {
                FileUtils.copy(f, t);
            }
        }
        // Deletes the entire temp area, whether or not each plugin directory in it was copied.
        FileUtils.delete(PathResolver.getTempRoot());
    }

    private static List<PluginEntry> loadEntries() {
        List<PluginEntry> entries = new ArrayList<>();

        Result<List<PluginEntry>> result = FileUtils.readList(PathResolver.getCacheConfigFile(), PluginEntry.class);
        // A missing or unreadable file gives a non-200 code, and a null list is ignored; either
        // way the cache list adds nothing.
        if (result.code == 200) {
            if (result.result != null) {
                entries.addAll(result.result);
            }
        }

        Result<List<PluginEntry>> entryResult = FileUtils.readList(PathResolver.getTempConfigFile(), PluginEntry.class);
        if (entryResult.code == 200) {
            if (entryResult.result != null) {
                for (PluginEntry o : entryResult.result) {
                    // An entry equal to the temp one (by PluginEntry.equals) is removed once and
                    // the temp entry is appended. Example: cache [A, B] with temp [B2], where B2
                    // equals B, gives [A, B2].
                    entries.remove(o);
                    entries.add(o);
                }
            }
        }

        Result<String> caches = FileUtils.saveCacheConfig(JSON.toJSONString(entries));
        // If saving fails, the cache config file is deleted, but the merged list is still returned
        // and registered for this run.
        if (caches.code != 200) {
            FileUtils.delete(PathResolver.getCacheConfigFile());
        }

        return entries;
    }
}
