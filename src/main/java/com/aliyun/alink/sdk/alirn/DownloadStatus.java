package com.aliyun.alink.sdk.alirn;

/**
 * Status of a file download.
 */
public enum DownloadStatus {
    Downloading,
    Success,
    Failed
}
