package com.aliyun.alink.sdk.alirn;

/**
 * Told each download status, on the download thread.
 */
public interface DownloadListener {
    void onStatusChanged(DownloadStatus status);
}
