package com.aliyun.iot.aep.component.bundlemanager.initializer;

/**
 * 服务初始化
 */
public interface InitializeWorker {
    /**
     * 初始化
     */
    public void onInitialize();
}
