/*
 * Registers the BoneUserAccount JS-bridge plugin class when the SDK delegate's init hook runs. Any
 * exception from registration is printed and swallowed, and init always returns 0.
 */
package com.aliyun.iot.aep.sdk.submodule;

import android.app.Application;

import com.aliyun.alink.sdk.jsbridge.BonePluginRegistry;
import com.aliyun.iot.aep.sdk.framework.sdk.SDKConfigure;
import com.aliyun.iot.aep.sdk.framework.sdk.SimpleSDKDelegateImp;
import com.aliyun.iot.aep.sdk.login.plugin.BoneUserAccountPlugin;

import java.util.Map;

public class OpenAccountBoneGlue extends SimpleSDKDelegateImp {

    @Override
    public int init(Application context, SDKConfigure configure, Map<String, String> para) {
        try {
            BonePluginRegistry.register("BoneUserAccount", BoneUserAccountPlugin.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
