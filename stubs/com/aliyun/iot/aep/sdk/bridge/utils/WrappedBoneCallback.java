// Stand-in for the shared Bone bridge core: a callback that passes on only the first answer of a call
// (a page's prompt or callback answers once), and nothing when it wraps no callback.
package com.aliyun.iot.aep.sdk.bridge.utils;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

import org.json.JSONObject;

public class WrappedBoneCallback implements BoneCallback {
    private BoneCallback callback;

    public WrappedBoneCallback(BoneCallback callback) {
        this.callback = callback;
    }

    private synchronized BoneCallback take() {
        BoneCallback c = callback;
        callback = null;
        return c;
    }

    @Override
    public void success() {
        success(null);
    }

    @Override
    public void success(JSONObject data) {
        BoneCallback c = take();
        if (c != null) c.success(data);
    }

    @Override
    public void failed(String code, String message, String localizedMessage) {
        failed(code, message, localizedMessage, null);
    }

    @Override
    public void failed(String code, String message, String localizedMessage, JSONObject extra) {
        BoneCallback c = take();
        if (c != null) c.failed(code, message, localizedMessage, extra);
    }
}
