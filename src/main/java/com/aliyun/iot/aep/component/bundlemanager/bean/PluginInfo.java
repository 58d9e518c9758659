/*
 * Maps a plugin manifest to two raw fastjson objects, boneConfig and package, with no further
 * typing. "package" is a Java keyword, so the field is packageInfo and the getPackage/setPackage
 * accessors carry the JSON key through JSONField.
 */
package com.aliyun.iot.aep.component.bundlemanager.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class PluginInfo {

    private JSONObject boneConfig;
    private JSONObject packageInfo;

    @JSONField(name = "boneConfig")
    public JSONObject getBoneConfig() {
        return boneConfig;
    }

    @JSONField(name = "boneConfig")
    public void setBoneConfig(JSONObject boneConfig) {
        this.boneConfig = boneConfig;
    }

    @JSONField(name = "package")
    public JSONObject getPackage() {
        return packageInfo;
    }

    @JSONField(name = "package")
    public void setPackage(JSONObject packageInfo) {
        this.packageInfo = packageInfo;
    }

    @Override
    public String toString() {
        return "PluginInfo{" +
                "boneConfig=" + boneConfig +
                ", packageX=" + packageInfo +
                '}';
    }
}
