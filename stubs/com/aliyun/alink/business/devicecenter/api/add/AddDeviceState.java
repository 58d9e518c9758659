// Stand-in for the device center's add-device procedure states.
package com.aliyun.alink.business.devicecenter.api.add;

public enum AddDeviceState {
    INIT, PRECHECK, PROVISIONING, PROVISION_SUCCESS, PROVISION_FAIL, STOPPED
}
