package com.aliyun.iot.aep.sdk.h5.parser;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallMode;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.h5.queue.NativeToJsMessageQueue;
import com.aliyun.iot.aep.sdk.h5.queue.PluginResult;
import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JS传递过来的BoneCall请求, 参数格式:
 * {
 * "sdkName":"",
 * //minSdkVersion, 最小版本号
 * "minSdkVersion":"",
 * "serviceName":"",
 * "action":"",
 * "methodName":"",
 * "callbackId":"",
 * "args":[]
 * }
 *
 */

public class BoneParserImpl implements BoneParser {
    private static final String TAG = "BoneParserImpl";

    /**
     * Set once at construction; each JsCallback built by parse holds it only through a weak
     * reference.
     */
    private NativeToJsMessageQueue queue;


    public BoneParserImpl(NativeToJsMessageQueue queue) {
        // Rejecting null here means every callback built later starts with a live queue.
        if (queue == null) {
            throw (new IllegalArgumentException("queue can not be null"));
        }
        this.queue = queue;
    }


    /**
     * 解析js的请求内容, 生成BoneCallWrapper
     *
     * @param arg js请求内容
     * @return BoneCallWrapper
     */
    @Override
    public BoneCallWrapper parse(String arg) {

        // Null or empty input returns null before any JSON parsing is tried.
        if (TextUtils.isEmpty(arg)) {
            return null;
        }

        if (arg.startsWith("bone://")) {
            arg = arg.substring("bone://".length());
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(arg);
            // optString returns "" for absent keys, so missing fields arrive as empty strings;
            // only minSdkVersion falls back to "*".
            String action = jsonObject.optString("action");
            String serviceName = jsonObject.optString("serviceName");
            String sdkName = jsonObject.optString("sdkName");
            String sdkVer = jsonObject.optString("minSdkVersion", "*");
            String serviceId = jsonObject.optString("serviceId");
            String methodName = jsonObject.optString("methodName");
            // Null when the key is missing or its value is not an array.
            JSONArray args = jsonObject.optJSONArray("args");
            String callbackId = jsonObject.optString("callbackId");

            BoneCallWrapper callParams = new BoneCallWrapper();
            // Matching ignores case, so "CALLSERVICE" maps to CALL_SERVICE; any other value,
            // including a missing action, is logged and yields null.
            if ("getService".equalsIgnoreCase(action)) {
                callParams.action = BoneCallWrapper.Action.GET_SERVICE;
            } else if ("callService".equalsIgnoreCase(action)) {
                callParams.action = BoneCallWrapper.Action.CALL_SERVICE;
            } else if ("callContainer".equalsIgnoreCase(action)) {
                callParams.action = BoneCallWrapper.Action.CALL_CONTAINER;
            } else {
                ALog.e(TAG, "invalid action : " + action);
                return null;
            }

            callParams.sdkName = sdkName;
            callParams.sdkVersion = sdkVer;
            callParams.serviceName = serviceName;
            BoneCall call = new BoneCall();
            call.serviceId = serviceId;
            call.methodName = methodName;
            call.args = args;
            // A call stays synchronous with a null callback unless a callback id is present.
            call.mode = BoneCallMode.SYNC;

            callParams.call = call;

            // Example: {"action":"callService","callbackId":"7"} becomes an ASYNC call whose
            // results return under id 7; an absent or empty callbackId leaves it SYNC.
            if (!TextUtils.isEmpty(callbackId)) {
                call.mode = BoneCallMode.ASYNC;
                callParams.callback = new JsCallback(new WeakReference<NativeToJsMessageQueue>(queue), callbackId);
            }
            return callParams;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends BoneCallback results to the JS side as PluginResults keyed by the callback id; once
     * the queue has been reclaimed, results are dropped without notice.
     */
    private static class JsCallback implements BoneCallback {
        private String callbackId;
        private WeakReference<NativeToJsMessageQueue> messageQueueWeakReference;

        JsCallback(WeakReference<NativeToJsMessageQueue> messageQueue, String callbackId) {
            this.messageQueueWeakReference = messageQueue;
            this.callbackId = callbackId;
        }

        @Override
        public void success() {
            success(null);
        }

        @Override
        public void success(JSONObject data) {
            NativeToJsMessageQueue queue = messageQueueWeakReference.get();
            if (queue == null) {
                return;
            }


            // Without data the result carries only the OK status; otherwise the data object is
            // attached.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
            if (null != data) {
                pluginResult = new PluginResult(PluginResult.Status.OK, data);
            }
            queue.addPluginResult(pluginResult, callbackId);
        }

        @Override
        public void failed(String code, String message, String localizedMsg) {
            failed(code, message, localizedMsg, null);
        }

        @Override
        public void failed(String code, String message, String localMsg, JSONObject data) {
            NativeToJsMessageQueue queue = messageQueueWeakReference.get();
            if (queue == null) {
                return;
            }


            // The error object has code, message and localizedMsg, plus extra when data is given;
            // a failed put is only printed, and the result is still posted.
            JSONObject obj = new JSONObject();
            try {
                obj.put("code", code);
                obj.put("message", message);
                obj.put("localizedMsg", localMsg);
                if (null != data) {
                    obj.put("extra", data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
            queue.addPluginResult(pluginResult, callbackId);
        }
    }
}
