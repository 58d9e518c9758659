// Stand-in for the shared Bone bridge core: the default check lets a call through when it names a service and a method.
package com.aliyun.iot.aep.sdk.bridge.validator;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;

public class BoneValidatorManager {
    public static BoneValidator getDefaultValidator() {
        return new BoneValidator() {
            @Override
            public void validate(JSContext context, BoneCall call, BoneValidateListener listener) {
                if (TextUtils.isEmpty(call.serviceId) || TextUtils.isEmpty(call.methodName)) {
                    listener.onPermissionDie("403", "Forbidden", "no service or method");
                } else {
                    listener.onAuthorized();
                }
            }
        };
    }
}
