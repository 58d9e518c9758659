/*
 * Adapts an IBonePlugin to the bridge's BoneService interface. The plugin is not initialized
 * together with the service: on the first onCall the JSContext is captured, and the plugin
 * receives a JSBridgeAdapter that wraps it. From then on, activity resume, pause and result events
 * are forwarded to the plugin. Each call's JSON arguments are converted to an array and passed
 * along with a ForwardingBoneCallback, which relays results to the bridge's own callback type.
 * onDestroy destroys the plugin, detaches the listeners and drops the context.
 */
package com.aliyun.alink.sdk.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aliyun.alink.sdk.jsbridge.utils.ConvertUtils;
import com.aliyun.iot.aep.sdk.bridge.core.context.ActivityLifeCircleManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnActivityResultManager;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;

import org.json.JSONObject;

public class PluginBoneService implements BoneService {
    private JSContext jsContext;
    private IBonePlugin plugin;
    private Context context;
    private ActivityLifeCircleManager.ActivityLifeCircleListener lifeCircleListener;
    private OnActivityResultManager.OnActivityResultListener resultListener;

    public PluginBoneService(IBonePlugin plugin){
        this.plugin = plugin;
    }

    @Override
    public void onInitialize(Context context) {
        this.context = context;
    }

    /**
     * Must run only after jsContext is set, because both the adapter and the listener registration
     * use it. Start and stop events are received but do nothing.
     */
    private void registerListeners() {
        this.plugin.onInitialize(context, new JSBridgeAdapter(this.jsContext));
        this.lifeCircleListener = new ActivityLifeCircleManager.ActivityLifeCircleListener() {
            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onResume(Activity activity) {
                plugin.onResume();
            }

            @Override
            public void onPause(Activity activity) {
                plugin.onPause();
            }

            @Override
            public void onStop(Activity activity) {

            }
        };
        this.jsContext.addActivityLifeCircleListener(this.lifeCircleListener);
        this.resultListener = new OnActivityResultManager.OnActivityResultListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        };
        this.jsContext.addOnActivityResultListener(this.resultListener);
    }

    @Override
    public boolean onCall(JSContext context, BoneCall call, final com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback callback) {
        // Synchronizing ensures that concurrent first calls initialize the plugin and add the
        // listeners only once. After onDestroy clears jsContext, the next call runs this setup
        // again.
        synchronized (this){
            if(this.jsContext == null){
                this.jsContext = context;
                registerListeners();
            }
        }


        String methodName = call.methodName;
        ForwardingBoneCallback boneCallback = new ForwardingBoneCallback(callback);
        try {
            // Any failure during argument conversion or in the plugin's call, including exceptions
            // rethrown from reflective invocation, surfaces as an unchecked RuntimeException. A
            // false result means the plugin did not handle the method name.
            Object[] args = ConvertUtils.JSONArray2Array(call.args);
            return plugin.call(methodName, args, boneCallback);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        this.plugin.destroy();
        // The null check covers a destroy that happens before any call, when no listeners were
        // ever added.
        if (this.jsContext != null) {
            this.jsContext.removeActivityLifeCircleListener(this.lifeCircleListener);
            this.jsContext.removeOnActivityResultListener(this.resultListener);
            this.jsContext = null;
        }
    }


    static class JSBridgeAdapter implements IJSBridge{
        private JSContext jsContext;
        JSBridgeAdapter(JSContext context){
            this.jsContext = context;
        }

        @Override
        public void emit(String name, JSONObject data) {
            jsContext.emitter(name, data);
        }

        @Override
        public Activity getCurrentActivity() {
            return jsContext.getCurrentActivity();
        }

        @Override
        public void reload() {
            jsContext.reload();
        }
    }

    static class ForwardingBoneCallback implements BoneCallback{
        private com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback callback;
        ForwardingBoneCallback(com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback callback){
            this.callback = callback;
        }

        @Override
        public void success(JSONObject data) {
            callback.success(data);
        }

        @Override
        public void failed(String code, String message) {
            // Passes an empty stack trace rather than null to the three-argument form.
            failed(code, message, "");
        }

        @Override
        public void failed(String code, String message, String stackTrace) {
            callback.failed(code, message, stackTrace);
        }

        @Override
        public void failed(String code, String message, String stackTrace, JSONObject response) {
            callback.failed(code, message, stackTrace, response);
        }
    }
}
