package com.aliyun.alink.sdk.jsbridge;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The page side a plugin is bound to by onInitialize.
 */
public interface IJSBridge {
    void emit(String name, JSONObject data);

    Activity getCurrentActivity();

    void reload();
}
