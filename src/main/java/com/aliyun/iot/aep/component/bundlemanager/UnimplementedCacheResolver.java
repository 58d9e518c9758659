/*
 * Resolver that ignores its argument and answers every lookup with a 404 failure saying that no
 * cache provider is implemented.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

public class UnimplementedCacheResolver extends PluginResolver {
    public UnimplementedCacheResolver(ComponentHub manager) {
        super(manager);
    }

    @Override
    public Result resolve(String pluginUrl) {
        return Result.failure(404, "CacheProvider not Implementation");
    }
}
