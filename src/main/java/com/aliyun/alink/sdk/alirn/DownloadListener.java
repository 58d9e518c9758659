package com.aliyun.alink.sdk.alirn;

/**
 * 文件下载状态回调，在下载线程上回调
 */
public interface DownloadListener {
    void onStatusChanged(DownloadStatus status);
}
