/*
 * Base holder for a provisioning type, Wi-Fi SSID and password, and a version that defaults to
 * "1.0".
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.config.model.DCType;

public class DCConfigParams implements ProvisionConfigParams {
    public DCType dcType = null;
    public String ssid = null;
    public String password = null;
    public String version = "1.0";

    @Override
    public String toString() {
        // The password is left out of this text.
        return " DCConfigParams:[type=" + dcType + "ssid=" + ssid + "version=" + version + "]";
    }
}
