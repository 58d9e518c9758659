package com.aliyun.alink.sdk.alirn;

/**
 * 业务包加载过程回调。errorType: download_failed（取不到包文件）/ runtime_exception（执行出错）
 */
public interface HotLoadListener {
    void onDownload(String url);

    void onLoad(String url, String extension);

    void onSuccess(String url);

    void onFailure(String url, String errorType, Exception ex);
}
