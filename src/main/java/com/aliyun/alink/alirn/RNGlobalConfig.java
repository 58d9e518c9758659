package com.aliyun.alink.alirn;

import com.aliyun.alink.alirn.cache.CacheHolder;
import com.aliyun.alink.alirn.launch.LaunchOptionsFactoryHolder;
import com.aliyun.alink.alirn.rnpackage.biz.BizPackageHolder;

/**
 * Process-wide settings of the RN container: where plugin bundles come from, which extra React
 * packages every instance gets, and the launch options each page starts with. RNContainer, the
 * instance pool and its factory all read the same holders.
 */
public class RNGlobalConfig {
    private static final CacheHolder cacheHolder = new CacheHolder();
    private static final BizPackageHolder bizPackageHolder = new BizPackageHolder();
    private static final LaunchOptionsFactoryHolder launchOptionsFactoryHolder = new LaunchOptionsFactoryHolder();

    public static CacheHolder getCacheHolder() {
        return cacheHolder;
    }

    public static BizPackageHolder getBizPackageHolder() {
        return bizPackageHolder;
    }

    public static LaunchOptionsFactoryHolder getLaunchOptionsFactoryHolder() {
        return launchOptionsFactoryHolder;
    }
}
