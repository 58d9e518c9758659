/*
 * Last initialization step: it completes the registry future so queries blocked in
 * awaitInitialized can proceed. It then starts a background download, through queryPlugin, for
 * each registered plugin whose cache directory fails the validity check.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.bundlemanager.initializer.InitializeWorker;

public class CacheUpdateWorker implements InitializeWorker {
    @Override
    public void onInitialize() {
        BundleManager2 m = BundleManager2.getInstance();

        try {
            // This must come before the loop. Otherwise each queryPlugin call inside it would wait
            // out awaitInitialized's two seconds and get 310.
            m.getCacheRegistry().getRegistry().setValue(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ALog.d("BundleManager", "bundle manager init done");
        for (String s : m.getPlugins().keySet()) {
            if (!FileUtils.isValidPluginDir(PathResolver.getCachePluginDir(s))) {
                ALog.d("BundleManager", "bundle manager update cache from net  pluginUrl:" + s);
                m.queryPlugin(s);
            }
        }
    }
}
