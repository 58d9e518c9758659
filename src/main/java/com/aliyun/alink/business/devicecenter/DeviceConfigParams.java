/*
 * Collects everything needed to provision one device: the inherited Wi-Fi fields plus device
 * identity, product key material, binding data, region and a timeout. Every field is public and
 * starts as null, except timeout (60), version ("1.0") and dcType, which the constructor sets to
 * AlibabaP2P. toDeviceInfo turns the identity and region fields into a DeviceInfo, copy gives a
 * separate holder with the same values, and toString renders a JSON-style summary.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.RegionInfo;
import com.aliyun.alink.business.devicecenter.config.model.DCType;

public class DeviceConfigParams extends DCConfigParams {
    public String productKey = null;
    public String deviceName = null;
    public String productId = null;
    public String deviceId = null;
    public String regProductKey = null;
    public String regDeviceName = null;
    public String productEncryptKey = null;
    public String securityRandom = null;

    public String linkType = null;
    public String bindToken = null;

    public RegionInfo regionInfo = null;

    public int timeout = 60;

    public DeviceConfigParams() {
        // Replaces the parent's null default, so each new instance starts as AlibabaP2P until a
        // caller reassigns it.
        dcType = DCType.AlibabaP2P;
    }

    /**
     * Carries only identity, key and region fields, with deviceId stored in DeviceInfo.id; ssid,
     * password, version, dcType, linkType, bindToken and timeout are not passed on.
     */
    public DeviceInfo toDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.deviceName = deviceName;
        deviceInfo.productKey = productKey;
        deviceInfo.productId = productId;
        deviceInfo.id = deviceId;
        deviceInfo.regProductKey = regProductKey;
        deviceInfo.regDeviceName = regDeviceName;
        deviceInfo.productEncryptKey = productEncryptKey;
        deviceInfo.securityRandom = securityRandom;
        deviceInfo.regionInfo = regionInfo;
        return deviceInfo;
    }

    /**
     * The constructor's AlibabaP2P is overwritten by this.dcType. Both holders share the same
     * regionInfo object, so a change made through one shows in the other.
     */
    public DeviceConfigParams copy() {
        DeviceConfigParams params = new DeviceConfigParams();
        params.dcType = this.dcType;
        params.ssid = this.ssid;
        params.password = this.password;
        params.version = this.version;
        params.productKey = this.productKey;
        params.deviceName = this.deviceName;
        params.productId = this.productId;
        params.deviceId = this.deviceId;
        params.regProductKey = this.regProductKey;
        params.regDeviceName = this.regDeviceName;
        params.productEncryptKey = this.productEncryptKey;
        params.securityRandom = this.securityRandom;
        params.linkType = this.linkType;
        params.bindToken = this.bindToken;
        params.regionInfo = this.regionInfo;
        params.timeout = this.timeout;
        return params;
    }

    @Override
    public String toString() {
        // Every value is quoted, so a null field prints as "null" text. The encrypt key appears
        // only as its length, for example 0 when null or 16 for a 16-character key, and the
        // password is omitted.
        String s = "{" +
                "\"productKey\":\"" + productKey + '\"' +
                ",\"deviceName\":\"" + deviceName + '\"' +
                ",\"productId\":\"" + productId + '\"' +
                ",\"deviceId\":\"" + deviceId + '\"' +
                ",\"regProductKey\":\"" + regProductKey + '\"' +
                ",\"regDeviceName\":\"" + regDeviceName + '\"' +
                ",\"type\":\"" + dcType + '\"' +
                ",\"ssid\":\"" + ssid + '\"' +
                ",\"dcType\":\"" + dcType + '\"' +
                ",\"linkType\":\"" + linkType + '\"' +
                ",\"productEncryptKeyLen\":\"" + (productEncryptKey == null ? 0 : productEncryptKey.length()) + '\"' +
                ",\"securityRandom\":\"" + securityRandom + '\"' +
                ",\"bindToken\":\"" + bindToken + '\"' +
                ",\"regionInfo\":\"" + regionInfo + '\"' +
                ",\"timeout\":\"" + timeout + '\"' +
                "}";
        return s;
    }
}
