// Stand-in for the shared Bone bridge core: a native service pages call.
package com.aliyun.iot.aep.sdk.bridge.core.service;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;

public interface BoneService {
    void onInitialize(Context context);

    /** False when the service does not handle the method. */
    boolean onCall(JSContext context, BoneCall call, BoneCallback callback);

    void onDestroy();
}
