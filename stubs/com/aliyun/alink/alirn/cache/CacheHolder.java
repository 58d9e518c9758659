// Stand-in for the RN container's cache holder: hands out the one plugin cache of the process.
package com.aliyun.alink.alirn.cache;

public class CacheHolder {
    private final Cache cache = new Cache();

    public Cache getCache() {
        return cache;
    }
}
