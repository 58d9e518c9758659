// Stand-in for the shared Bone bridge core: runs a call on its service.
package com.aliyun.iot.aep.sdk.bridge.invoker;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

public interface BoneInvoker {
    /** syncCallback answers SYNC calls, asyncCallback ASYNC ones. */
    void invoke(JSContext context, BoneCall call, BoneCallback syncCallback, BoneCallback asyncCallback);

    void onDestroy();
}
