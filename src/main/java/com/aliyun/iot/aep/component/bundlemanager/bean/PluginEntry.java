/*
 * Describes one cached plugin, keyed by its URL, and keeps a JSON list of such entries on disk in
 * step with it. Entries are read and written through fastjson using the JSONField key names.
 * saveMetaData and removePlugin each read the whole list with FileUtils, change it in memory and
 * write the whole list back. Both hold the class lock, so two entries never interleave their read
 * and write of the shared file. Equality, and so lookup in the list, depends on pluginUrl alone.
 */
package com.aliyun.iot.aep.component.bundlemanager.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.bundlemanager.PathResolver;
import com.aliyun.iot.aep.component.bundlemanager.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PluginEntry implements Cloneable {

    private String pluginPath;
    private String pluginUrl;
    private String urlPrefix;

    @JSONField(name = "pluginPath")
    public String getPluginPath() {
        return pluginPath;
    }

    @JSONField(name = "pluginPath")
    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }

    @JSONField(name = "pluginUrl")
    public String getPluginUrl() {
        return pluginUrl;
    }

    @JSONField(name = "pluginUrl")
    public void setPluginUrl(String pluginUrl) {
        this.pluginUrl = pluginUrl;
    }

    @JSONField(name = "urlPrefix")
    public String getUrlPrefix() {
        return urlPrefix;
    }

    @JSONField(name = "urlPrefix")
    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    /**
     * 更新缓存文件中的信息
     */
    public void saveMetaData(File file) {
        // The class lock, not this, guards the file, because different entries read and rewrite
        // the same list.
        synchronized (PluginEntry.class) {
            try {
                Result result = FileUtils.readList(file, PluginEntry.class);
                ALog.d("BundleManager", "updatePlugin  " + result.toString());
                List list = new ArrayList<>();
                // A missing or unreadable file gives a non-200 code or a null result; the list
                // then starts empty and only this entry is written.
                if (result.code == 200 && null != result.result) {
                    list.addAll((Collection) result.result);
                }
                // remove calls this.equals, so the first stored entry with the same pluginUrl is
                // dropped and this one is appended at the end; e.g. stored [A, B] and saving a new
                // B gives [A, B] with B's new path and prefix.
                list.remove(this);
                list.add(this);
                Result saveResult = FileUtils.writeText(file, JSON.toJSONString(list));
                if (saveResult.code != 200) {
                    // A failed write, like any exception below, deletes the whole file, so every
                    // cached entry is lost and not only this one.
                    FileUtils.delete(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.delete(file);
            }
        }
    }

    /**
     * 删除本地缓存的插件代码和插件信息
     */
    public void removePlugin() {
        // Takes this and then the class lock; saveMetaData takes only the class lock.
        synchronized (this) {
            synchronized (PluginEntry.class) {
                try {
                    Result cacheResult = FileUtils.readList(PathResolver.getCacheConfigFile(), PluginEntry.class);
                    List cacheList = new ArrayList<>();
                    if (200 == cacheResult.code && cacheResult.result != null) {
                        cacheList.addAll((Collection) cacheResult.result);
                    }
                    cacheList.remove(this);
                    Result cacheResultSave = FileUtils.saveCacheConfig(JSON.toJSONString(cacheList));
                    if (200 != cacheResultSave.code) {
                        FileUtils.delete(PathResolver.getCacheConfigFile());
                    }
                    // The plugin directory is deleted even when saving the list failed; the catch
                    // below deletes only the list file, so the directory stays if an earlier step
                    // throws.
                    FileUtils.delete(PathResolver.getCachePluginDir(pluginUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtils.delete(PathResolver.getCacheConfigFile());
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PluginEntry)) {
            return false;
        }

        PluginEntry that = (PluginEntry) o;

        // Only pluginUrl is compared, so entries with different pluginPath or urlPrefix still
        // count as equal.
        return pluginUrl.equals(that.pluginUrl);
    }

    @Override
    public PluginEntry clone() {
        // Builds a fresh entry instead of calling super.clone; the three String fields are shared,
        // which is fine because String is immutable.
        PluginEntry entry = new PluginEntry();
        entry.setPluginUrl(pluginUrl);
        entry.setPluginPath(pluginPath);
        entry.setUrlPrefix(urlPrefix);
        return entry;
    }

}
