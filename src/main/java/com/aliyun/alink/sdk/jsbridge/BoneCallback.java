package com.aliyun.alink.sdk.jsbridge;

import org.json.JSONObject;

/**
 * Hands a plugin method's result back to the page that called it.
 */
public interface BoneCallback {
    void success(JSONObject data);

    void failed(String code, String message);

    void failed(String code, String message, String stackTrace);

    void failed(String code, String message, String stackTrace, JSONObject response);
}
