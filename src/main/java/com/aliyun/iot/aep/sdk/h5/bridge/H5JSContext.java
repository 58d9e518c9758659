/*
 * Gives bridge code access to one web page: a per-instance id, the hosting Activity, the current
 * URL, page reload, events sent to JavaScript through the message queue, and registration with the
 * lifecycle, activity-result and new-intent managers. Every collaborator is held through a
 * WeakReference, so this context does not keep the web view, the managers or the queue alive. Once
 * a referent has been collected, the matching methods quietly do nothing or return null instead of
 * throwing. Callers therefore cannot tell a dropped call from a successful one.
 */
package com.aliyun.iot.aep.sdk.h5.bridge;

import android.app.Activity;
import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.core.context.ActivityLifeCircleManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnActivityResultManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnNewIntentManager;
import com.aliyun.iot.aep.sdk.h5.IoTWebView;
import com.aliyun.iot.aep.sdk.h5.queue.NativeToJsMessageQueue;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 封装 IoTWebView 交叉逻辑
 */
public class H5JSContext implements JSContext {
    /**
     * All five references are set once in the constructor and never replaced. A cleared reference
     * stays cleared for the life of this object.
     */
    private WeakReference<IoTWebView> webViewWeakReference;
    private WeakReference<ActivityLifeCircleManager> activityLifeCircleManagerWeakReference;
    private WeakReference<OnActivityResultManager> onActivityResultManagerWeakReference;
    private WeakReference<OnNewIntentManager> onNewIntentManagerWeakReference;
    private WeakReference<NativeToJsMessageQueue> nativeToJsMessageQueueWeakReference;
    private String contextId;

    public H5JSContext(IoTWebView iotWebView
            , ActivityLifeCircleManager activityLifeCircleManager
            , OnActivityResultManager onActivityResultManager
            , OnNewIntentManager onNewIntentManager
            , NativeToJsMessageQueue nativeToJsMessageQueue) {

        this.webViewWeakReference = new WeakReference<IoTWebView>(iotWebView);
        this.activityLifeCircleManagerWeakReference = new WeakReference<>(activityLifeCircleManager);
        this.onActivityResultManagerWeakReference = new WeakReference<>(onActivityResultManager);
        this.onNewIntentManagerWeakReference = new WeakReference<>(onNewIntentManager);
        this.nativeToJsMessageQueueWeakReference = new WeakReference<NativeToJsMessageQueue>(nativeToJsMessageQueue);

        // A random UUID is generated once per instance. Two contexts for the same web view still
        // get different ids, and getId returns the same value for the whole lifetime of this
        // object.
        contextId = UUID.randomUUID().toString();
    }

    @Override
    public String getId() {
        return contextId;
    }

    @Override
    public Activity getCurrentActivity() {
        // Returns null once the web view has been garbage-collected.
        if(webViewWeakReference.get() == null) {
            return null;
        }

        IoTWebView iotWebView = webViewWeakReference.get();

        Context context = iotWebView.getContext();
        // Only a Context that is itself an Activity is returned. A web view created with an
        // application context or a ContextWrapper around an Activity yields null, because such a
        // wrapper is not an instance of Activity.
        if(context instanceof Activity) {
            return (Activity) context;
        }

        return null;
    }

    @Override
    public String getCurrentUrl() {
        if(webViewWeakReference.get() == null) {
            return null;
        }

        IoTWebView iotWebView = webViewWeakReference.get();

        // The result is whatever the web view reports as its current URL.
        return iotWebView.getUrl();
    }

    @Override
    public void emitter(String eventName, JSONObject params) {
        // The event is dropped when either the queue or the web view is gone. The web view is
        // required even though only the queue is used, so no event is queued for a page that has
        // been collected.
        if(nativeToJsMessageQueueWeakReference.get() == null
                || webViewWeakReference.get() == null) {
            return;
        }

        NativeToJsMessageQueue nativeToJsMessageQueue = nativeToJsMessageQueueWeakReference.get();
        nativeToJsMessageQueue.sendEvent(eventName, params);
    }

    @Override
    public void reload() {
        if(webViewWeakReference.get() == null) {
            return;
        }

        IoTWebView iotWebView = webViewWeakReference.get();
        iotWebView.reload();
    }

    @Override
    public void addActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener activityLifeCircleListener) {
        // If the manager is gone, the listener is not registered and no error is raised. Otherwise
        // the manager's own rules apply: the managers in this package throw
        // IllegalArgumentException for a null or already-added listener.
        if(activityLifeCircleManagerWeakReference.get() == null) {
            return;
        }

        ActivityLifeCircleManager activityLifeCircleManager = activityLifeCircleManagerWeakReference.get();
        activityLifeCircleManager.addActivityLifeCircleListener(activityLifeCircleListener);
    }

    @Override
    public void removeActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener activityLifeCircleListener) {
        // Does nothing when the manager has been collected. Otherwise a null listener throws in
        // the managers of this package.
        if(activityLifeCircleManagerWeakReference.get() == null) {
            return;
        }

        ActivityLifeCircleManager activityLifeCircleManager = activityLifeCircleManagerWeakReference.get();
        activityLifeCircleManager.removeActivityLifeCircleListener(activityLifeCircleListener);

    }

    @Override
    public void addOnActivityResultListener(OnActivityResultManager.OnActivityResultListener onActivityResultListener) {
        // Does nothing when the manager is gone, so the listener will never receive results. Null
        // and duplicate checks are left to the manager.
        if(onActivityResultManagerWeakReference.get() == null) {
            return;
        }

        OnActivityResultManager onActivityResultManager = onActivityResultManagerWeakReference.get();
        onActivityResultManager.addOnActivityResultListener(onActivityResultListener);
    }

    @Override
    public void removeOnActivityResultListener(OnActivityResultManager.OnActivityResultListener onActivityResultListener) {
        // Does nothing when the manager has been collected; removal is otherwise delegated
        // unchanged.
        if(onActivityResultManagerWeakReference.get() == null) {
            return;
        }

        OnActivityResultManager onActivityResultManager = onActivityResultManagerWeakReference.get();
        onActivityResultManager.removeOnActivityResultListener(onActivityResultListener);
    }

    @Override
    public void addOnNewIntentListener(OnNewIntentManager.OnNewIntentListener onNewIntentListener) {
        // Does nothing when the manager is gone. Null and duplicate listeners are left to the
        // manager, which in this package throws for both.
        if(onNewIntentManagerWeakReference.get() == null) {
            return;
        }

        OnNewIntentManager onNewIntentManager = onNewIntentManagerWeakReference.get();
        onNewIntentManager.addOnNewIntentListener(onNewIntentListener);
    }

    @Override
    public void removeOnNewIntentListener(OnNewIntentManager.OnNewIntentListener onNewIntentListener) {
        // Does nothing when the manager has been collected; removal is otherwise delegated
        // unchanged.
        if(onNewIntentManagerWeakReference.get() == null) {
            return;
        }

        OnNewIntentManager onNewIntentManager = onNewIntentManagerWeakReference.get();
        onNewIntentManager.removeOnNewIntentListener(onNewIntentListener);
    }
}
