package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

/**
 * Outcome of a provisioning run: the device found (a DeviceInfo), or the error that ended the run.
 */
public interface ConfigCallback {
    void onSuccess(Object result);

    void onFailure(DCErrorCode error);

    /**
     * A step of the run on the way (phone AP: device found, switched to the router, ...).
     */
    default void onStatus(ProvisionStatus status) {
    }
}
