/*
 * Adapts the bridge's BoneCallback to a React Native callback: each success or failure is packed
 * into a JSONObject, logged with the call description, and passed as JSON text through
 * RNCallbackWrapper, which forwards only the first answer.
 */
package com.aliyun.iot.aep.sdk.rn.external.jsbridge;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a JS call: {code:"200", data} on success, {code, message, localizedMsg[, extra]} on
 * failure. The answer goes to JS as JSON text, a plain string argument of the callback.
 */
public class BoneCallbackAdapter implements BoneCallback {
    /**
     * The wrapper may be shared, so a second success or failed still logs but never reaches JS.
     */
    private RNCallbackWrapper callback;
    /**
     * Read only by the log lines, together with args; if never set they print as null.
     */
    private String callInfo;
    private JSONArray args;

    public BoneCallbackAdapter(RNCallbackWrapper callback) {
        this.callback = callback;
    }

    public void setCallInfo(String callInfo) {
        this.callInfo = callInfo;
    }

    public void setArgs(JSONArray args) {
        this.args = args;
    }

    @Override
    public void success() {
        success(null);
    }

    @Override
    public void success(JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", "200");
            // Putting a null value removes the key in org.json, so success() sends just
            // {"code":"200"}.
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ALog.d("BoneBridge", "[call]:CallService.success " + callInfo);
        callback.invoke(result.toString());
    }

    @Override
    public void failed(String code, String message, String localizedMessage) {
        failed(code, message, localizedMessage, null);
    }

    @Override
    public void failed(String code, String message, String localizedMessage, JSONObject extra) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("message", message);
            result.put("localizedMsg", localizedMessage);
            // A null extra leaves the key out, which is how the three-argument failed omits it.
            result.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ALog.e("BoneBridge", "[call]:CallService.failed " + callInfo + " args=" + args + " error=" + result);
        callback.invoke(result.toString());
    }
}
