package com.aliyun.alink.alirn.launch;

/**
 * Told each loading status of an RN page, on the thread that reports it.
 */
public interface OnLoadingStatusChangedListener {
    void onLoadingStatusChanged(LoadingStatus status);
}
