package com.aliyun.alink.alirn.launch;

/**
 * RN 页面加载状态监听，在报告状态的线程上回调
 */
public interface OnLoadingStatusChangedListener {
    void onLoadingStatusChanged(LoadingStatus status);
}
