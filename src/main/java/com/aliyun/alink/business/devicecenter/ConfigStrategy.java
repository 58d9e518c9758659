package com.aliyun.alink.business.devicecenter;

/**
 * One way of bringing a device onto the network (zero-config, batch zero-config, phone AP, router AP).
 */
public interface ConfigStrategy {
    void startConfig(ConfigCallback callback, DCConfigParams params) throws Exception;

    void stopConfig();
}
