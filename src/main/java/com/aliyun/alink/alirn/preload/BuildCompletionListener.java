package com.aliyun.alink.alirn.preload;

import com.facebook.react.ReactInstanceManager;

/**
 * Told by the pool when a build ends, for performance reports.
 */
public interface BuildCompletionListener {
    void onSuccess(ReactInstanceManager instanceManager, String baseJs, String sdkVersion);

    void onFailed(String baseJs, String sdkVersion, int errorCode, String desc, Exception e);
}
