// Stand-in for the shared Bone bridge core: sends ASYNC calls to one invoker and the others to another.
package com.aliyun.iot.aep.sdk.bridge.invoker;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallMode;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

public class DefaultBoneInvoker implements BoneInvoker {
    private final BoneInvoker async, sync;

    public DefaultBoneInvoker(BoneInvoker async, BoneInvoker sync) {
        this.async = async;
        this.sync = sync;
    }

    @Override
    public void invoke(JSContext context, BoneCall call, BoneCallback syncCallback, BoneCallback asyncCallback) {
        (call.mode == BoneCallMode.ASYNC ? async : sync).invoke(context, call, syncCallback, asyncCallback);
    }

    @Override
    public void onDestroy() {
        async.onDestroy();
        sync.onDestroy();
    }
}
