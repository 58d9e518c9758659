/*
 * Installs a downloaded plugin zip in stages. The zip is extracted into a temp folder for the URL.
 * The bone config is saved there as describe.json, either downloaded when it has a url or
 * serialized inline, and the package info is saved as package.json. The temp tree is then promoted
 * into the cache only when no valid cached copy exists. Each failure before promotion deletes the
 * whole temp plugin directory and returns the failing Result. The returned path is the cache
 * plugin directory in both the promoted and the kept-cache case.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.component.bundlemanager.bean.PluginEntry;
import com.aliyun.iot.aep.component.bundlemanager.bean.PluginInfo;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.sdk.tools.Monitor;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DefaultPluginInstaller implements PluginInstaller {

    private ComponentHub context;

    public DefaultPluginInstaller(ComponentHub context) {
        this.context = context;
    }

    @Override
    public Result installPlugin(String pluginUrl, PluginInfo pluginInfo, File file) {
        JSONObject pkgObj = pluginInfo.getPackage();
        JSONObject bone = pluginInfo.getBoneConfig();

        //1.解压
        //临时目录--插件根目录
        File tempPluginDir = PathResolver.getTempPluginDir(pluginUrl);
        //临时目录--资源根目录（用来解压）
        File toDir = PathResolver.getTempResourceDir(pluginUrl);
        // Clears leftovers from an earlier attempt. The extractor creates parent folders for every
        // file it writes, so the resource folder does not need to exist afterwards.
        FileUtils.delete(toDir);
        //临时目录--插件描述文件
        File tempDescribeFile = PathResolver.getTempDescribeFile(pluginUrl);
        //临时目录--插件打包文件(package.json)
        File tempPackageFile = PathResolver.getTempPackageFile(pluginUrl);


        Log.d("BundleManager", "unzip : zipFile = " + file.getAbsolutePath());
        //解压 临时文件到 toDir
        Result res = context.getCleaner().unzip(file, toDir);
        if (res.code != 200) {
            FileUtils.delete(tempPluginDir);

            Map<String, String> msg = new HashMap<>();
            msg.put("message", String.format(Locale.US, "bundle manager - unzip  plugin  failure、zip url = %s 、error = %s ", pkgObj.getString("zipUrl"), res.message));
            Monitor.d("BundleUnzipError", msg);

            return res;
        } else {
            Map<String, String> msg = new HashMap<>();
            msg.put("message", String.format(Locale.US, "bundle manager - unzip  plugin  success、zip url = %s", pkgObj.getString("zipUrl")));
            Monitor.d("BundleUnzipSuccess", msg);
        }
        //保存bone config
        Log.d("BundleManager", "save bone config");
        // A non-empty url means describe.json is fetched from the network; otherwise the inline
        // config is written as JSON. Of writeText's results, only code 350 is treated as a failure
        // here.
        if (!TextUtils.isEmpty(bone.getString("url"))) {
            //下载bone config到临时描述文件
            Result downRes = PluginDownloader.getInstance().downloadFile(bone.getString("url"), tempDescribeFile);
            if (downRes.code != 200) {
                FileUtils.delete(tempPluginDir);
                Log.e("BundleManager", "save bone config： error " + downRes.message);
                return downRes;
            }
        } else {
            Result writeRes = FileUtils.writeText(tempDescribeFile, bone.toJSONString());
            if (writeRes.code == 350) {
                FileUtils.delete(tempPluginDir);
                Log.e("BundleManager", "save bone config： error " + writeRes.message);
                return writeRes;
            }
        }
        //保存插件打包文件(package.json)
        if (pkgObj != null) {
            // The write result is not inspected. A package.json that is missing or empty makes
            // isValidPluginDir reject the directory later.
            FileUtils.writeText(tempPackageFile, JSON.toJSONString(pkgObj));
        }

        //2.保存缓存，更新内存
        PluginEntry entry = createEntry(pluginUrl);
        entry.setUrlPrefix(pkgObj.getString("urlPrefix"));

        //插件缓存根目录
        File cacheDir = PathResolver.getCachePluginDir(pluginUrl);
        //本地没有有效缓存就把临时文件移动到缓存中
        if (!FileUtils.isValidPluginDir(cacheDir)) {
            Log.d("BundleManager", "copy temp file to workSpace");
            // copy moves files by rename, so the following delete mostly clears the emptied temp
            // folders.
            FileUtils.copy(tempPluginDir, cacheDir);
            FileUtils.delete(tempPluginDir);

            entry.saveMetaData(PathResolver.getCacheConfigFile());
            // Registering the entry after the files are in place makes it visible to CacheResolver
            // and ResourceResolver.
            BundleManager2.getInstance().getPlugins().put(pluginUrl, entry);
        } else {
            entry.saveMetaData(PathResolver.getTempConfigFile());
        }

        return Result.success(cacheDir.getAbsolutePath());
    }

    /**
     * Builds the entry for a URL by cloning the registered entry if there is one. Otherwise it
     * creates a new entry whose pluginPath points at the cache resource folder, the child of the
     * plugin directory that CacheResolver checks.
     */
    private PluginEntry createEntry(String pluginUrl) {
        PluginEntry entry;
        Map<String, PluginEntry> plugins = BundleManager2.getInstance().getPlugins();
        if (plugins.containsKey(pluginUrl)) {
            entry = plugins.get(pluginUrl).clone();
        } else {
            entry = new PluginEntry();
            entry.setPluginUrl(pluginUrl);
            entry.setPluginPath(PathResolver.getCacheResourceDir(pluginUrl).getAbsolutePath());
        }
        return entry;
    }

}
