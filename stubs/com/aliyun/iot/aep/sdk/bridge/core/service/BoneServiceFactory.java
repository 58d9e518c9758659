// Stand-in for the shared Bone bridge core: makes the service instances of one SDK.
package com.aliyun.iot.aep.sdk.bridge.core.service;

import android.content.Context;

import java.util.List;

public interface BoneServiceFactory {
    BoneService generateInstance(Context context, String serviceName);

    List<String> getServiceNameList();

    BoneServiceMode getMode(String name);

    String getSDKVersion();

    String getSDKName();

    List<BoneMethodSpec> getMethods(String serviceName);
}
