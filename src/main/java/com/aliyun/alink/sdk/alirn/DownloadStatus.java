package com.aliyun.alink.sdk.alirn;

/**
 * 文件下载状态
 */
public enum DownloadStatus {
    Downloading,
    Success,
    Failed
}
