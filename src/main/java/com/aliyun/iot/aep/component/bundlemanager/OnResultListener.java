/*
 * Callback that receives one Result from an asynchronous operation.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

/**
 * 异步结果回调
 */
public interface OnResultListener<T> {
    void onResult(Result<T> result);
}
