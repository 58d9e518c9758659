// Stand-in for the shared Bone bridge core: the callback a Bone service answers a call through.
package com.aliyun.iot.aep.sdk.bridge.core.service;

import org.json.JSONObject;

public interface BoneCallback {
    void success();

    void success(JSONObject data);

    void failed(String code, String message, String localizedMessage);

    void failed(String code, String message, String localizedMessage, JSONObject extra);
}
