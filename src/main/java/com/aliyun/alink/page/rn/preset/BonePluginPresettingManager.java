/*
 * Keeps one shared manager that queues the preset-plugin install as an initialization worker and
 * records in PresetConfig whether that install has completed. installPackage picks a worker by zip
 * name or by file and hands it to CacheInitService. The worker later calls back into
 * isPresetInstalled and markPresetInstalled, so the stored flag is the state the two share. reset
 * clears that flag so a later worker installs again.
 */
package com.aliyun.alink.page.rn.preset;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.bundlemanager.CacheInitService;
import com.aliyun.iot.aep.component.bundlemanager.installer.BundleLocalInstaller;
import com.aliyun.iot.aep.page.rn.FileInstallWorker;
import com.aliyun.iot.aep.page.rn.NameInstallWorker;
import com.aliyun.iot.aep.page.rn.PresetConfig;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class BonePluginPresettingManager {
    private static String defaultZipName = "BonePlugins.zip";
    private static volatile BonePluginPresettingManager instance;

    private Context context;
    private CacheInitService cacheInitService;
    private PresetConfig presetConfig;

    private AtomicBoolean installing = new AtomicBoolean(false);

    /**
     * The context and both services are captured once here; a null CacheInitService makes every
     * installPackage call do nothing.
     */
    private BonePluginPresettingManager(Context context){
        this.context = context;
        this.presetConfig = PresetConfig.getInstance(context);
        this.cacheInitService = BundleManager
                .getInstance()
                .getService(CacheInitService.class);
    }

    public static BonePluginPresettingManager getInstance(Context context){
        if (instance == null) {
            synchronized (BonePluginPresettingManager.class) {
                if (instance == null) {
                    // Only the context of the first call is kept; later callers get this instance
                    // whatever context they pass.
                    instance = new BonePluginPresettingManager(context);
                }
            }
        }
        return instance;
    }

    public void installPackage(){
        installPackage(defaultZipName);
    }

    public void installPackage(String zipName){
        // The null check runs first, so a missing service does not consume the flag. Once the
        // compare-and-set succeeds the flag stays true within this class, so only one worker is
        // queued per instance.
        if (this.cacheInitService != null
                && installing.compareAndSet(false,true)){
            this.cacheInitService.addInitializeWorker(new NameInstallWorker(context,this,zipName));
        }
    }

    public void installPackage(File file){
        if (this.cacheInitService != null
                && installing.compareAndSet(false,true)) {
            this.cacheInitService.addInitializeWorker(new FileInstallWorker(context, this, file));
        }
    }

    /**
     * Returns true only for a stored value equal to "true" ignoring case; null, empty or any other
     * text counts as not installed.
     */
    boolean isPresetInstalled(){
        String value = presetConfig.getValue();
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        return value.equalsIgnoreCase("true");
    }

    void markPresetInstalled(){
        presetConfig.setValue("true");
    }

    public void removePresetPlugin(String bundleCode){
        BundleLocalInstaller localInstaller = BundleManager.getInstance()
                .getService(BundleLocalInstaller.class);

        if (localInstaller != null) {
            localInstaller.removeLocalPlugin(bundleCode);
        }
    }

    public void reset(){
        presetConfig.clear();
    }
}
