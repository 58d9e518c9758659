/*
 * Runs as a bundle-manager initialization worker that installs a bundled set of plugins once.
 * onInitialize opens the stream supplied by the subclass, unpacks it into the preset folder of the
 * cache directory, and installs each top-level directory in turn. For each one it installs the
 * plugin resources through BundleLocalInstaller, then stores its route in RouterManager and its
 * DSL in DSLManager, or registers bone-mobile directories as a base JS SDK instead. Completion is
 * recorded through the presetting manager so later runs skip the work.
 */
package com.aliyun.alink.page.rn.preset;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.alirn.preload.JSSDKManager;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.page.rn.router.DSLManager;
import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.component.bundlemanager.initializer.InitializeWorker;
import com.aliyun.iot.aep.component.bundlemanager.installer.BundleLocalInstaller;
import com.aliyun.iot.aep.page.rn.ImageFetcher;
import com.aliyun.iot.aep.page.rn.ImageInfo;
import com.aliyun.iot.aep.page.rn.PresetFiles;
import com.aliyun.iot.aep.page.rn.ZipUtils;

import java.io.File;
import java.io.InputStream;

public abstract class PresetPluginWorker implements InitializeWorker {
    private static String routerFileName = "router.json";
    private static String dslFileName = "dsl.json";
    private static String resourceDirName = "resource";
    private static String presetDirName = "preset";

    private BonePluginPresettingManager presettingManager;
    private BundleLocalInstaller localInstaller;

    protected Context context;

    public PresetPluginWorker(Context context,BonePluginPresettingManager presettingManager){
        this.context = context;
        this.presettingManager  = presettingManager;
        this.localInstaller = BundleManager
                .getInstance()
                .getService(BundleLocalInstaller.class);
    }


    @Override
    public void onInitialize() {
        // Try-with-resources closes the subclass stream whether the install succeeds or throws; a
        // null stream is allowed and simply skips the work.
        try (InputStream inputStream = openPresetStream()) {
            ALog.d("BoneKit", "plugin-preset  start");
            if (inputStream != null && !presettingManager.isPresetInstalled()) {
                unzipPresetStream(inputStream);

                File[] presetDirs = new File(context.getCacheDir(),presetDirName).listFiles();
                for(File presetDir : presetDirs){
                    installPresetDir(presetDir);
                }

                // Reached only if the unzip and the listing did not throw. installPresetDir
                // swallows its own errors, so one broken plugin directory still lets the preset be
                // marked installed, while a failed unzip leaves it unmarked for the next run.
                presettingManager.markPresetInstalled();
                ALog.d("BoneKit", "plugin-preset  success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ALog.d("BoneKit", "plugin-preset  failure " + e.getMessage());
        } finally {
            ALog.d("BoneKit", "plugin-preset  end");
        }
    }

    /**
     * Subclasses supply the zip stream; returning null means there is nothing to preset.
     */
    public abstract InputStream openPresetStream();

    private void unzipPresetStream(InputStream inputStream){
        File presetDir = new File(context.getCacheDir(),presetDirName);
        // Clearing first keeps directories from an earlier unzip from being installed again
        // alongside the new content.
        PresetFiles.clearDirectory(presetDir);
        ZipUtils.unzip(inputStream, presetDir);
    }

    /**
     * Each directory must hold router.json with a non-empty pluginUrl; anything else is skipped
     * without logging.
     */
    private void installPresetDir(File dir){
        try {
            if (!dir.exists() || !dir.isDirectory()) {
                return;
            }
            File pageJsonFile = new File(dir, routerFileName);
            if (!pageJsonFile.exists()) {
                return;
            }

            JSONObject pageJson = PresetFiles.readJson(pageJsonFile);
            String pluginUrl = pageJson.getString("pluginUrl");
            String code = "link://router/" + dir.getName();

            if (TextUtils.isEmpty(pluginUrl)) {
                return;
            }

            ALog.d("BoneKit", "plugin-preset  start preset plugin :" + code);

            File resourceDir = new File(dir, resourceDirName);

            if (localInstaller == null) {
                return;
            }

            Result result =  localInstaller.installLocalPlugin(pluginUrl,resourceDir);
            // Any code other than 200 stops here, so neither a route nor a DSL is registered for a
            // plugin whose resources failed to install.
            if (result.code != 200) {
                ALog.e("BoneKit",String.format("plugin-preset  preset plugin %s error: %s",pluginUrl,result.message));
                return;
            }

            ALog.d("BoneKit",String.format("plugin-preset  preset plugin %s success ", code));

            // Directories whose lowercased name starts with bone-mobile, e.g. Bone-Mobile-Base,
            // are registered as a JS SDK and return before any route or DSL is stored.
            if (dir.getName().toLowerCase().startsWith("bone-mobile")) {
                ALog.d("BoneKit", "plugin-preset  add baseJs:" + pluginUrl);
                JSSDKManager.getInstance(context).addJSSDK(pluginUrl);
                return;
            }

            // An existing cached route is never overwritten, so data already held in the cache
            // wins over the preset router.json.
            if (RouterManager.getInstance().getRouter(code) == null) {
                ALog.d("BoneKit", "plugin-preset  add router:" + code);
                RouterManager.getInstance().putRouter(code, pageJson.toJSONString());
            }

            Uri uri = Uri.parse(pluginUrl);
            // The DSL key comes from the configId query parameter of the plugin URL, e.g. a URL
            // ending in ?configId=abc gives abc; without it no DSL is stored.
            String configId = uri.getQueryParameter("configId");
            if (!TextUtils.isEmpty(configId)
                    && DSLManager.getInstance().getDSL(configId) == null) {
                ALog.d("BoneKit", "plugin-preset  add dsl,cid: " + configId);
                File dslFile = new File(dir, dslFileName);

                String dsl = PresetFiles.readText(dslFile);
                DSLManager.getInstance().putDSL(configId, dsl);
               // The background image named in the DSL is fetched ahead of time; any exception
               // here is caught below like the other steps.
               ImageFetcher.prefetchImage(new ImageInfo(dsl).getBackground(),null);
            }

        }catch (Exception  e){
            e.printStackTrace();
        }
    }

}
