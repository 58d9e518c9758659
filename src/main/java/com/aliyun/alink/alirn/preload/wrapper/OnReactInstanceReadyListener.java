package com.aliyun.alink.alirn.preload.wrapper;

/**
 * Result of building a React instance: the ready wrapper, or the builder's error code
 * (ReactInstanceManagerPool.CODE_*), message and exception.
 */
public interface OnReactInstanceReadyListener {
    void onReady(ReactInstanceManagerWrapper wrapper);

    void onFailed(int errorCode, String desc, Exception e);
}
