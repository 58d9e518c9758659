package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

/**
 * Outcome of a provisioning run: the device found (a DeviceInfo), or the error that ended the run.
 */
public interface ConfigCallback {
    void onSuccess(Object result);

    void onFailure(DCErrorCode error);
}
