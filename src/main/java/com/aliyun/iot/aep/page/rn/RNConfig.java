/*
 * Mutable holder for the back-button handler, the native-module exception handler and the
 * loading-status listener, handed out through the RNContainerConfig getters. Each getter returns
 * whatever its setter last stored, or null if it was never set. The values must be set before the
 * getters are read, because nothing is filled in later.
 */
package com.aliyun.iot.aep.page.rn;

import com.aliyun.alink.alirn.RNContainerConfig;
import com.aliyun.alink.alirn.launch.OnLoadingStatusChangedListener;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * RN 页面交给 RNContainer 的配置
 */
public class RNConfig implements RNContainerConfig {
    /**
     * All three stay null until their setters run; a reader that comes earlier sees null.
     */
    private DefaultHardwareBackBtnHandler backHandler;
    private NativeModuleCallExceptionHandler exceptionHandler;
    private OnLoadingStatusChangedListener loadingStatusListener;

    public void setBackHandler(DefaultHardwareBackBtnHandler backHandler) {
        this.backHandler = backHandler;
    }

    public void setExceptionHandler(NativeModuleCallExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public void setLoadingStatusListener(OnLoadingStatusChangedListener loadingStatusListener) {
        this.loadingStatusListener = loadingStatusListener;
    }

    @Override
    public DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler() {
        return backHandler;
    }

    @Override
    public NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler() {
        return exceptionHandler;
    }

    @Override
    public OnLoadingStatusChangedListener getOnLoadingStatusChangedListener() {
        return loadingStatusListener;
    }
}
