// Stands in for the SDK framework's module delegate base (com.aliyun.iot.aep.sdk.framework.sdk, not served):
// the framework calls init once per module at start; 0 means the module is ready.
package com.aliyun.iot.aep.sdk.framework.sdk;

import android.app.Application;

import java.util.Map;

public abstract class SimpleSDKDelegateImp {
    public int init(Application context, SDKConfigure configure, Map<String, String> para) {
        return 0;
    }
}
