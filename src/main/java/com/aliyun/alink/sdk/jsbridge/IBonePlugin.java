package com.aliyun.alink.sdk.jsbridge;

import android.content.Context;
import android.content.Intent;

/**
 * A native plugin that pages call by method name; the last argument of a call is its callback.
 */
public interface IBonePlugin {
    boolean call(String methodName, Object[] parameters, BoneCallback callback);

    void onInitialize(Context context, IJSBridge jsBridge);

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onDestroy();

    void destroy();
}
