// Stand-in for the shared Bone bridge core: the answer of a call check.
package com.aliyun.iot.aep.sdk.bridge.validator;

public interface BoneValidateListener {
    void onAuthorized();

    void onPermissionDie(String code, String message, String localizedMessage);
}
