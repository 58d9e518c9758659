package com.aliyun.alink.sdk.alirn;

/**
 * Steps of loading a plugin bundle. errorType: download_failed (no bundle file) or runtime_exception
 * (loading it threw).
 */
public interface HotLoadListener {
    void onDownload(String url);

    void onLoad(String url, String extension);

    void onSuccess(String url);

    void onFailure(String url, String errorType, Exception ex);
}
