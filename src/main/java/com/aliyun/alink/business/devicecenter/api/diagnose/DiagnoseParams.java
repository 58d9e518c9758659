/*
 * Holds the inputs for one diagnosis: the device AP's SSID, a timeout, the product key and the
 * device name, with a JSON-style toString.
 */
package com.aliyun.alink.business.devicecenter.api.diagnose;

public class DiagnoseParams { //诊断参数类

    public String deviceSSID = null;//ApSSID

    public int timeout = 60; //超时时间，默认60

    public String productKey = null;

    public String deviceName = null;

    @Override
    public String toString() {
        // Each field, timeout included, is wrapped in double quotes, so a null field prints as the
        // quoted text null.
        return
                "{" +
                        "\"deviceSSID\":\""
                        + deviceSSID + '\"' +
                        ",\"timeout\":\""
                        + timeout + '\"' +
                        ",\"productKey\":\""
                        + productKey + '\"' +
                        ",\"deviceName\":\""
                        + deviceName + '\"' +
                        '}';
    }
}
