package com.aliyun.alink.business.devicecenter;

/**
 * Parameters of a provisioning run, as the newer strategies take them; DCConfigParams is one.
 */
public interface ProvisionConfigParams {
}
