// Stand-in for the shared Bone bridge core: calls the service on the calling thread; unknown services and methods fail.
package com.aliyun.iot.aep.sdk.bridge.invoker;

import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceInstanceManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallMode;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;

public class SyncBoneInvoker implements BoneInvoker {
    private BoneServiceInstanceManager manager;

    public SyncBoneInvoker(BoneServiceInstanceManager manager) {
        this.manager = manager;
    }

    @Override
    public void invoke(JSContext context, BoneCall call, BoneCallback syncCallback, BoneCallback asyncCallback) {
        BoneCallback callback = call.mode == BoneCallMode.ASYNC ? asyncCallback : syncCallback;
        BoneService service = manager == null ? null : manager.getService(call.serviceId);
        if (service == null) {
            callback.failed("404", "service not found: " + call.serviceId, "");
            return;
        }
        try {
            if (!service.onCall(context, call, callback)) {
                callback.failed("501", "method not implemented: " + call.methodName, "");
            }
        } catch (RuntimeException e) {
            callback.failed("500", String.valueOf(e.getCause() != null ? e.getCause() : e), "");
        }
    }

    @Override
    public void onDestroy() {
        manager = null;
    }
}
