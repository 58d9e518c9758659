// Stand-in for the device center's cache kinds.
package com.aliyun.alink.business.devicecenter.cache;

public enum CacheType {
    BATCH_CLOUD_ENROLLEE
}
