/*
 * Exposes the registered bone service factories to React Native JavaScript as the module
 * "RCTBoneBridge" and routes JS calls to them. initialize builds one service instance manager, an
 * invoker over it and a JS context bound to the catalyst instance. getConstants publishes the
 * catalogue of SDKs, services and methods. call maps a module name to an SDK and a service id,
 * converts the arguments, runs the default validator and, once authorized, invokes the service
 * asynchronously, answering through the JS callback. onCatalystInstanceDestroy tears down the
 * context and the emitter, after which call and registerEventEntry do nothing.
 */
package com.aliyun.iot.aep.sdk.rn.external.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceInstanceManager;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallMode;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.invoker.AsyncBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.invoker.BoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.invoker.DefaultBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.invoker.SyncBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidateListener;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidator;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidatorManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = "RCTBoneBridge")
public class BoneBridge extends ReactContextBaseJavaModule {
    private BoneServiceInstanceManager serviceManager;
    private BoneInvoker boneInvoker;
    /**
     * Stays null when initialize finds no catalyst instance, and is set back to null on destroy;
     * registerEventEntry checks it.
     */
    private RNEventEmitter nativeBridge;
    /**
     * A null value here is treated by call as "destroyed" and the call is dropped.
     */
    private RNJSContext jsContext;
    private BoneValidator validator;

    public BoneBridge(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "RCTBoneBridge";
    }

    @Override
    public void initialize() {
        super.initialize();
        ReactContext context = getReactApplicationContext();

        this.serviceManager = new BoneServiceInstanceManager(context);
        SyncBoneInvoker sync = new SyncBoneInvoker(this.serviceManager);
        // The async invoker wraps the same sync invoker, so both call paths resolve services
        // through the one shared service manager.
        this.boneInvoker = new DefaultBoneInvoker(new AsyncBoneInvoker(sync), sync);
        this.validator = BoneValidatorManager.getDefaultValidator();

        // The manager, invoker and validator are already set at this point, but if no instance
        // exists, jsContext stays null and every later call is ignored.
        CatalystInstance instance = context.getCatalystInstance();
        if (null == instance) {
            ALog.e("BoneBridge", "can not initialize Bone Bridge");
            return;
        }

        this.nativeBridge = new RNEventEmitter(instance);
        this.jsContext = new RNJSContext(new WeakReference<>(context), this.nativeBridge, this.boneInvoker, this.serviceManager);

        // The listeners get weak references, so they do not keep the JS context reachable after
        // destroy clears the field.
        context.addActivityEventListener(new ActivityResultForwarder(new WeakReference<>(jsContext)));
        context.addLifecycleEventListener(new LifecycleEventForwarder(new WeakReference<>(jsContext)));
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> retMap = new HashMap<>();

        List<BoneServiceFactory> serviceFactoryList = BoneServiceFactoryRegistry.dumpAll();

        WritableNativeArray serviceList = new WritableNativeArray();
        for (BoneServiceFactory factory : serviceFactoryList) {
            WritableNativeMap sdkMap = new WritableNativeMap();
            sdkMap.putString("sdkName", factory.getSDKName());

            WritableNativeArray services = new WritableNativeArray();
            for (String serviceName : factory.getServiceNameList()) {
                WritableNativeMap serviceMap = new WritableNativeMap();
                WritableNativeArray methods = this.methodsToArray(factory.getMethods(serviceName));

                serviceMap.putString("serviceName", serviceName);
                serviceMap.putArray("methods", methods);

                services.pushMap(serviceMap);
            }

            sdkMap.putArray("services", services);
            serviceList.pushMap(sdkMap);
        }

        retMap.put("serviceList", serviceList);
        return retMap;
    }

    /**
     * Keeps only primitive, JSONArray, JSONObject and String types and silently drops the rest, so
     * the result can be shorter than the parameter list; for example, (int, Context, String) gives
     * ["int", "String"].
     */
    private WritableNativeArray parameterTypeNames(List<Class> classList) {
        WritableNativeArray names = new WritableNativeArray();

        for (Class clazz : classList) {
            if (clazz.isPrimitive()
                    || clazz.equals(JSONArray.class)
                    || clazz.equals(JSONObject.class)
                    || clazz.equals(String.class)) {

                names.pushString(clazz.getSimpleName());
            }
        }

        return names;
    }

    /**
     * Each method becomes its own single-key map, so overloads of one name appear as separate
     * entries with the same key.
     */
    private WritableNativeArray methodsToArray(List<BoneMethodSpec> methodList) {
        WritableNativeArray methodArray = new WritableNativeArray();

        for (BoneMethodSpec spec : methodList) {
            WritableNativeMap methodInv = new WritableNativeMap();
            WritableNativeArray pNames = this.parameterTypeNames(spec.parameterTypes);

            methodInv.putArray(spec.name, pNames);
            methodArray.pushMap(methodInv);
        }

        return methodArray;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();

        // The JS context is destroyed first, with the current activity, then the invoker and the
        // emitter; nulling the fields makes later calls into this module no-ops.
        if (null != this.jsContext) {
            this.jsContext.onDestroy(this.getCurrentActivity());
        }
        this.jsContext = null;

        if (null != this.boneInvoker) {
            this.boneInvoker.onDestroy();
        }

        if (null != this.nativeBridge) {
            this.nativeBridge.reset();
        }
        this.nativeBridge = null;
    }

    @ReactMethod
    public void registerEventEntry(String eventName) {
        if (null != this.nativeBridge) {
            this.nativeBridge.initialize(eventName);
        }
    }

    @ReactMethod
    public void call(String moduleName, String methodName, ReadableArray args, final Callback callback) {
        // When there is no activity, the call is also dropped without ever invoking the JS
        // callback.
        if (null == this.jsContext || null == this.jsContext.getCurrentActivity()) {
            ALog.d("BoneBridge", "ignore call after destroy");
            return;
        }

        // Despite the variable name, this holds the SDK prefix of the matching registry entry, or
        // null.
        String sdkName = extractServiceName(moduleName);

        Context context = this.jsContext.getCurrentActivity();

        final String callInfo = sdkName + " - modulename = " + moduleName + " -  functionname = " + methodName;
        ALog.d("BoneBridge", "[call]:CallService.enter " + callInfo);

        // The adapter carries the call info and the converted args, so any later success or
        // failure it reports can include them.
        final BoneCallbackAdapter callbackAdapter = new BoneCallbackAdapter(new RNCallbackWrapper(callback));
        final BoneCallback boneCallback = callbackAdapter;
        callbackAdapter.setCallInfo(callInfo);

        JSONArray argsArray = null;
        try {
            // A conversion failure leaves argsArray null; it is reported only after the SDK and
            // service checks, so those errors take precedence.
            argsArray = ReactJsonConverter.toJSONArray(args);
        } catch (Exception e) {
            ALog.e("BoneBridge", String.format(Locale.ENGLISH, "failed to parse args, moduleName=%s, methodName=%s, args=%s", moduleName, methodName, args));
            e.printStackTrace();
        }
        callbackAdapter.setArgs(argsArray);

        if (TextUtils.isEmpty(sdkName)) {
            try {
                String legacy = context.getString(R.string.jsbridge_core_error_message_no_handler);
                JSONObject error = new JSONObject();
                // The specific "404" error is nested inside a generic "502 Bad Bridge" failure.
                error.put("code", "404");
                error.put("message", "Not Found");
                error.put("localizedMsg", legacy);

                callbackAdapter.failed("502", "Bad Bridge", legacy, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        final String serviceName = serviceManager.getServiceId(sdkName, moduleName);
        if (TextUtils.isEmpty(serviceName)) {
            JSONObject error = new JSONObject();
            try {
                String legacy = context.getString(R.string.jsbridge_core_error_message_method_not_implemented);
                JSONObject inner = new JSONObject();
                inner.put("code", "501");
                inner.put("message", "Not implemented");
                inner.put("localizedMsg", legacy);

                callbackAdapter.failed("502", "Bad Bridge", legacy, inner);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // serviceName is empty at this point, so the log shows only the SDK name.
            ALog.e("GetService", "get service id failed, sdkName=" + sdkName + ";serviceName=" + serviceName);
            return;
        }


        if (argsArray == null) {
            callbackAdapter.failed("4201", "INVOKE_UNKNOW", "");
            return;
        }

        final BoneCall boneCall = new BoneCall();
        boneCall.methodName = methodName;
        // Bridge calls always use ASYNC mode; the result arrives later through boneCallback.
        boneCall.mode = BoneCallMode.ASYNC;
        boneCall.serviceId = serviceName;
        boneCall.args = argsArray;

        // The validator decides whether the call proceeds; exactly one of its two listener methods
        // determines whether the service runs or a failure is sent.
        this.validator.validate(this.jsContext, boneCall, new BoneValidateListener() {
            @Override
            public void onAuthorized() {
                // The same adapter serves as both the success and the failure callback.
                boneInvoker.invoke(jsContext, boneCall, boneCallback, boneCallback);
            }

            @Override
            public void onPermissionDie(String code, String message, String localizedMessage) {
                JSONObject error = new JSONObject();
                try {
                    JSONObject inner = new JSONObject();
                    // The validator's code, message and localized message are used for both the
                    // outer failure and the inner error object.
                    inner.put("code", code);
                    inner.put("message", message);
                    inner.put("localizedMsg", localizedMessage);
                    boneCallback.failed(code, message, localizedMessage, inner);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scans the registry entries, which have the form "sdk@...", and returns the text before '@'
     * of the first entry that contains the module name anywhere; for example, "sdkA@ModuleX" with
     * "ModuleX" gives "sdkA". Because this is a substring match, "Module" would also match that
     * entry. Returns null when nothing matches.
     */
    private static String extractServiceName(String service) {
        List<String> serviceNames = BoneServiceFactoryRegistry.dump();
        for (String name : serviceNames) {
            if (name.contains(service)) {
                return name.substring(0, name.indexOf('@'));
            }
        }

        return null;
    }
}
