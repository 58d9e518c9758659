// Stand-in for the shared Bone bridge core: checks whether a page may make a call.
package com.aliyun.iot.aep.sdk.bridge.validator;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;

public interface BoneValidator {
    void validate(JSContext context, BoneCall call, BoneValidateListener listener);
}
