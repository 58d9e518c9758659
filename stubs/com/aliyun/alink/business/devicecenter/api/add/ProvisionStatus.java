// Stand-in for the device center's provisioning progress notes (a code and a message that can be set).
package com.aliyun.alink.business.devicecenter.api.add;

public enum ProvisionStatus {
    PAP_PROVISION_FOUND_CONN_DEV, PAP_PROVISION_SWITCH_AP_SUCCESS, PAP_PROVISION_RECOVER_WIFI_FAILED, DEVICE_JOINED_ROUTER;

    private String message = name();

    public ProvisionStatus setMessage(String message) { this.message = message; return this; }

    public String message() { return message; }
}
