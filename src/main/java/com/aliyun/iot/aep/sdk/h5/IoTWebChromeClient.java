package com.aliyun.iot.aep.sdk.h5;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceInstanceManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallMode;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.invoker.BoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.utils.WrappedBoneCallback;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidateListener;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidator;
import com.aliyun.iot.aep.sdk.h5.parser.BoneCallWrapper;
import com.aliyun.iot.aep.sdk.h5.parser.BoneParser;
import com.aliyun.iot.aep.sdk.h5.queue.NativeToJsMessageQueue;
import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle BoneBridge communicate with H5
 */
class IoTWebChromeClient extends BoneWebChromeClient {
    private static final String TAG = "IoTWebChromeClient";
    /**
     * Holds native-to-JS messages; container calls set the JS function names it targets, and
     * asynchronous calls drain it into the prompt reply.
     */
    private NativeToJsMessageQueue messageQueue;

    private BoneParser parser;
    private BoneValidator validator;
    private BoneInvoker invoker;

    /**
     * Maps an SDK and service name to the service id returned for a service lookup.
     */
    private BoneServiceInstanceManager boneServiceInstanceManager;

    //callback function
    private IoTWebView.OnOpenNewPageListener onOpenNewPageListener;

    /**
     * Passed to both the validator and the invoker for every service call.
     */
    private JSContext jsContext;

    IoTWebChromeClient(JSContext jsContext, NativeToJsMessageQueue messageQueue, BoneParser parser, BoneValidator validator, BoneInvoker invoker, BoneServiceInstanceManager boneServiceInstanceManager) {
        this.jsContext = jsContext;
        this.messageQueue = messageQueue;

        this.parser = parser;
        this.validator = validator;
        this.invoker = invoker;

        this.boneServiceInstanceManager = boneServiceInstanceManager;
    }

    /**
     * Without a listener, open calls fail with code 501.
     */
    void setOnOpenNewPageListener(IoTWebView.OnOpenNewPageListener listener) {
        this.onOpenNewPageListener = listener;
    }

    @Override
    public boolean onJsPrompt(BoneWebView view, String url, String message, String defaultValue, BoneJsPromptResult result) {
        // Returning false lets ordinary prompts fall through to the default prompt handling.
        if (message == null || !message.startsWith("bone://")) {
            return false;
        }

        //parse
        BoneCallWrapper callWrapper = parser.parse(message);
        // A message the parser cannot turn into a call is still reported as handled.
        if (callWrapper == null) {
            return true;
        }

        final BoneCall call = callWrapper.call;
        final BoneCallback produceCallback = callWrapper.callback;
        // Wraps the prompt result so every reply to the prompt becomes a JSON string passed to
        // confirm.
        final PromptCallback promptCallback = new PromptCallback(result);

        if (BoneCallWrapper.Action.GET_SERVICE == callWrapper.action) {
            //get service id
            promptCallback.success();
            // The prompt was already answered with {} just above, so a missing service is reported
            // as 404 on the produce callback.
            String serviceId = boneServiceInstanceManager.getServiceId(callWrapper.sdkName, callWrapper.serviceName);
            if (TextUtils.isEmpty(serviceId)) {
                produceCallback.failed("404", "Not Found", "未找到服务");
                ALog.e("GetService", "get service id failed, sdkName=" + callWrapper.sdkName + ";serviceName=" + callWrapper.serviceName);
                return true;
            }

            // Looked up with the same names as the id; if this lookup or any put throws, the error
            // is only printed and the object is sent with the keys added so far.
            BoneServiceFactory factory = BoneServiceFactoryRegistry.findBoneServiceFactory(callWrapper.sdkName, callWrapper.serviceName);

            JSONObject object = new JSONObject();
            try {
                object.put("serviceId", serviceId);
                object.put("sdkVersion", factory.getSDKVersion());
                // For a method taking (JSContext, String, Integer, BoneCallback) the entry is
                // {"name": ..., "args": ["s","i"]}, since injected parameter types are skipped.
                object.put("methodList", getMethodsDescription(factory, callWrapper.serviceName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            produceCallback.success(object);
            ALog.d("GetService", "get service id success, service id=" + serviceId);
            return true;
        } else if (BoneCallWrapper.Action.CALL_CONTAINER == callWrapper.action) {
            //this is a call to container
            //execute call to container
            promptCallback.success();
            ALog.d("CallContainer", "call container, methodName=" + call.methodName);
            // The first argument must be an object whose callback field names the JS function the
            // queue targets. If it is absent, JSONException is thrown and reported as 500 with the
            // raw args in extra.
            if ("registerCallback".equalsIgnoreCase(call.methodName)) {
                //execute register callback
                boolean success = false;
                try {
                    JSONObject bridgeJson = call.args.getJSONObject(0);
                    String callbackName = bridgeJson.optString("callback");
                    messageQueue.setCallBackMethodName(callbackName);
                    success = true;
                } catch (JSONException e) {
                    ALog.e(TAG, "exception happened when eval BoneBridge.registerCallback", e);
                    e.printStackTrace();
                }

                if (produceCallback != null) {
                    if (success) {
                        produceCallback.success();
                    } else {
                        JSONObject extra = new JSONObject();
                        try {
                            extra.put("args", call.args);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        produceCallback.failed("500", "runtime exception", "运行时异常", extra);
                    }
                }
            } else if ("registerEventCallback".equalsIgnoreCase(call.methodName)) {
                boolean success = false;
                try {
                    JSONObject bridgeJson = call.args.getJSONObject(0);
                    String callbackName = bridgeJson.optString("callback");
                    messageQueue.setEventCallBackMethodName(callbackName);
                    success = true;
                } catch (JSONException e) {
                    ALog.e(TAG, "exception happened when eval BoneBridge.registerEventCallback", e);
                    e.printStackTrace();
                }

                if (produceCallback != null) {
                    if (success) {
                        produceCallback.success();
                    } else {
                        JSONObject extra = new JSONObject();
                        try {
                            extra.put("args", call.args);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        produceCallback.failed("500", "runtime exception", "运行时异常", extra);
                    }
                }
            } else if ("open".equalsIgnoreCase(call.methodName)) {
                if (onOpenNewPageListener == null) {
                    produceCallback.failed("501", "Not implemented", "未实现的方法");
                    return true;
                }

                // With no args nothing is sent on the produce callback; the prompt itself was
                // already answered.
                if (call.args == null) {
                    return true;
                }

                JSONArray jsonArray = call.args;
                // args[0] is the page URI and args[2] an optional meta object. For example,
                // ["detail", null, {"expectReceiveResult": true}] opens detail through
                // onOpenNewPageForResult, while a missing meta object or flag picks onOpenNewPage.
                String uri = jsonArray.optString(0);
                JSONObject metaObject = jsonArray.optJSONObject(2);
                boolean needReplyResultValue = metaObject != null && metaObject.optBoolean("expectReceiveResult", false);
                try {
                    if (needReplyResultValue) {
                        onOpenNewPageListener.onOpenNewPageForResult(uri, produceCallback);
                    } else {
                        onOpenNewPageListener.onOpenNewPage(uri, produceCallback);
                    }
                } catch (Exception e) {
                    ALog.e(TAG, "exception happened when eval onOpenNewPageListener.onOpenNewPageForResult", e);
                    // Listener exceptions are reported as 500 instead of escaping the prompt
                    // callback.
                    produceCallback.failed("500", "runtime exception", "运行时异常");
                }
            } else {
                // Any other container method name fails with 501.
                produceCallback.failed("501", "not implemented", "未实现的方法");
                ALog.e("CallContainer", "invalid method name " + call.methodName);
            }
            return true;
        } else {
            //this is a normal call
            //sync call or async call

            if (BoneCallMode.ASYNC == call.mode) {
                //pop native message queue and send
                String serializeJSONString = messageQueue.popAndEncode(false);
                // For asynchronous calls the prompt reply carries the pending native-to-JS
                // messages encoded by popAndEncode, so the call's own result must then travel
                // through produceCallback.
                promptCallback.confirm(serializeJSONString);
            }

            //execute the real call
            String desc = "call service:serviceId=" + call.serviceId + ";methodName=" + call.methodName + ";args=" + call.args.toString();
            ALog.d("CallService", desc);
            // The invoker runs only after the validator authorises the call, and both callbacks
            // are wrapped in WrappedBoneCallback before being handed over.
            validator.validate(jsContext, call, new BoneValidateListener() {
                @Override
                public void onAuthorized() {
                    //execute invoker
                    invoker.invoke(jsContext, call, new WrappedBoneCallback(promptCallback), new WrappedBoneCallback(produceCallback));
                }

                @Override
                public void onPermissionDie(String code, String msg, String localMsg) {
                    // An asynchronous call has already used the prompt reply for the queue, so the
                    // denial goes to produceCallback. A synchronous call still has the prompt open
                    // and gets the denial there.
                    if (BoneCallMode.ASYNC == call.mode) {
                        produceCallback.failed(code, msg, localMsg);
                    } else {
                        promptCallback.failed(code, msg, localMsg);
                    }
                    ALog.e("CallService.validate", "Permission died:serviceId=" + call.serviceId + ";methodName=" + call.methodName);
                }
            });
        }

        return true;
    }

    /**
     * Adapts BoneCallback to the prompt result. Success sends the data, or {} when it is null;
     * failure sends an object with code, message, localMsg and extra.
     */
    private static class PromptCallback implements BoneCallback {
        BoneJsPromptResult result;

        PromptCallback(BoneJsPromptResult result) {
            this.result = result;
        }

        /**
         * Sends a raw string without JSON wrapping; it carries the encoded queue payload.
         */
        void confirm(String value) {
            result.confirm(value);
        }

        @Override
        public void success() {
            success(null);
        }

        @Override
        public void success(JSONObject data) {
            JSONObject payload = (data == null) ? new JSONObject() : data;
            result.confirm(payload.toString());
        }

        @Override
        public void failed(String errorCode, String errorMessage, String localizedMsg) {
            failed(errorCode, errorMessage, localizedMsg, null);
        }

        @Override
        public void failed(String errorCode, String errorMessage, String localizedMsg, JSONObject extra) {
            // For example, failed("404","Not Found","x") yields an object with code 404, message
            // Not Found and localMsg x. A null extra leaves that key out, because JSONObject.put
            // with null removes the mapping.
            JSONObject payload = new JSONObject();
            try {
                payload.put("code", errorCode);
                payload.put("message", errorMessage);
                payload.put("localMsg", localizedMsg);
                payload.put("extra", extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.confirm(payload.toString());
        }
    }

    /**
     * Maps a parameter class to a one-letter code by exact class match, so a primitive such as
     * int.class throws; getMethodsDescription catches that and drops the method.
     */
    private static String getTypeDescription(Class clazz) {
        if (Integer.class == clazz) {
            return "i";
        } else if (Long.class == clazz) {
            return "l";
        } else if (Boolean.class == clazz) {
            return "b";
        } else if (Double.class == clazz) {
            return "d";
        } else if (String.class == clazz) {
            return "s";
        } else if (JSONObject.class == clazz) {
            return "o";
        } else if (JSONArray.class == clazz) {
            return "a";
        } else {
            ALog.e(TAG, "exception happens when call getTypeDescription:");
            throw new RuntimeException("invalid class type :" + clazz);
        }
    }

    /**
     * Framework-supplied parameter types, left out of the argument list reported to the page.
     */
    private static boolean isDefault(Class clazz) {
        if (clazz == JSContext.class) {
            return true;
        } else if (clazz == BoneCall.class) {
            return true;
        } else if (clazz == BoneCallback.class) {
            return true;
        } else {
            return false;
        }
    }

    private static JSONArray getMethodsDescription(BoneServiceFactory factory, String serviceName) {
        JSONArray array = new JSONArray();

        List<BoneMethodSpec> specs = factory.getMethods(serviceName);
        // Each method has its own try, so a method with an unsupported parameter type is dropped
        // while the rest are still listed.
        for (BoneMethodSpec spec : specs) {
            try {
                JSONObject jsonMethod = new JSONObject();
                jsonMethod.put("name", spec.name);

                JSONArray jsonArgs = new JSONArray();
                List<Class> classes = spec.parameterTypes;
                for (Class clazz : classes) {
                    if (!isDefault(clazz)) {
                        jsonArgs.put(getTypeDescription(clazz));
                    }
                }

                jsonMethod.put("args", jsonArgs);
                array.put(jsonMethod);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return array;
    }
}
