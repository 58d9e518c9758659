/*
 * Installs a plugin from a local directory and removes installed ones, using the formatted plugin
 * URL as the key for the cache directory and the plugin map. Installation checks, in order, that
 * the plugin is not already cached and that manifest.json exists and parses to a PluginInfo. It
 * then hands the URL, manifest and zip file to the plugin manager from the ComponentHub. Removal
 * goes through the PluginEntry when BundleManager2 knows the URL; otherwise it deletes the cache
 * directory directly.
 */
package com.aliyun.iot.aep.component.bundlemanager.installer;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.bundlemanager.ComponentHub;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager2;
import com.aliyun.iot.aep.component.bundlemanager.bean.PluginEntry;
import com.aliyun.iot.aep.component.bundlemanager.bean.PluginInfo;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.component.bundlemanager.PathResolver;
import com.aliyun.iot.aep.component.bundlemanager.FileUtils;
import com.aliyun.iot.aep.component.bundlemanager.PluginUrlUtils;

import java.io.File;

/**
 * 本地插件安装
 */
public class BundleLocalInstaller {

    private static final String FILE_MANIFEST = "manifest.json";
    private static final String FILE_PLUGIN = "bone-aep-rn.zip";


    /**
     * Supplies the plugin manager that performs the actual install.
     */
    private ComponentHub factory;

    public BundleLocalInstaller(ComponentHub factory) {
        this.factory = factory;
    }

    /**
     * 安装本地插件，目录中必须包含 ${FILE_MANIFEST} 和 ${FILE_PLUGIN}
     *
     * @param pluginUrl 插件url
     * @param pluginDir 插件本地目录
     */
    public Result installLocalPlugin(String pluginUrl, File pluginDir) {
        // The cache check and the install both use this formatted URL, so they look up the same
        // key.
        String originPluginUrl = PluginUrlUtils.formatUrl(pluginUrl);//改为符合规范的url
        ALog.d("BoneKit","bundle manager installLocalPlugin pluginUrl:" + originPluginUrl + "  pluginDir:" + pluginDir.getAbsolutePath());
        //插件已存在
        if (FileUtils.isValidPluginDir(PathResolver.getCachePluginDir(originPluginUrl))) {
            return Result.failure(404, "has been installed");
        }

        //清单文件不存在
        File manifestFile = new File(pluginDir, FILE_MANIFEST);
        if (!manifestFile.exists()) {
            return Result.failure(404, "manifest.json not exits");
        }

        //解析清单文件
        Result infoResult = FileUtils.readObject(manifestFile, PluginInfo.class);
        // A failed read and a result of another type are both rejected with code 404.
        if (200 != infoResult.code || !(infoResult.result instanceof PluginInfo)) {
            return Result.failure(404, "manifest.json is illegality");
        }

        //安装
        return factory.getPluginManager().installPlugin(
                originPluginUrl,
                (PluginInfo) infoResult.result,
                new File(pluginDir, FILE_PLUGIN));
    }

    /**
     * 删除本地插件
     */
    public void removeLocalPlugin(String pluginUrl) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(pluginUrl)) {
            return;
        }

        pluginUrl = PluginUrlUtils.formatUrl(pluginUrl);
        // The entry leaves the map before its files are deleted, so it is gone from the map even
        // if deleting them fails.
        PluginEntry entry = (PluginEntry) BundleManager2.getInstance().getPlugins().remove(pluginUrl);
        if (null != entry) {
            entry.removePlugin();
        } else {
            FileUtils.delete(PathResolver.getCachePluginDir(pluginUrl));
        }
    }
}
