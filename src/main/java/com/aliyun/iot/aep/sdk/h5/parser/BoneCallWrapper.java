/*
 * Holds one parsed bridge request: the action kind, target SDK name, minimum SDK version and
 * service name, plus the BoneCall to run and an optional callback for its result.
 */
package com.aliyun.iot.aep.sdk.h5.parser;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

/**
 * <BoneService调用参数, 包含原始调用参数和回调>
 *
 */

public class BoneCallWrapper {

    public Action action;
    public String sdkName;
    public String sdkVersion;
    public String serviceName;

    public BoneCall call;
    public BoneCallback callback;


    public enum Action {
        //调用Bone容器提供的api
        CALL_CONTAINER,
        //调用Bone服务提供的api
        CALL_SERVICE,
        //获取指定Bone服务提供的api列表
        GET_SERVICE
    }
}
