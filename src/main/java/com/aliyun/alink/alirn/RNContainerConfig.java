/*
 * Lets a host route the container's back presses, native-module exceptions and loading-status
 * changes to its own handlers by implementing the three getters.
 */
package com.aliyun.alink.alirn;

import com.aliyun.alink.alirn.launch.OnLoadingStatusChangedListener;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * RNContainer 的配置：宿主的返回键处理、原生模块异常处理、加载状态监听，见 {@link RNContainer#setRNConfig}
 */
public interface RNContainerConfig {
    DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler();

    NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler();

    /**
     * The listener is called on whatever thread reports the status, so it must not assume the main
     * thread.
     */
    OnLoadingStatusChangedListener getOnLoadingStatusChangedListener();
}
