/*
 * Implements the bridge's JSContext for one React Native instance: it exposes the current activity
 * and bundle URL from a weakly held ReactContext, forwards JSON events to JavaScript through
 * RNEventEmitter, and fans activity lifecycle, result and new-intent callbacks out to registered
 * listeners. Each listener list has its own lock, and dispatch iterates a snapshot, so a throwing
 * listener is logged and the rest still run. onResume also starts network-status listening through
 * the BoneInvoker, and onDestroy tears down the service manager and empties every listener list.
 */
package com.aliyun.iot.aep.sdk.rn.external.jsbridge;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceInstanceManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.ActivityLifeCircleManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnActivityResultManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnNewIntentManager;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallMode;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.invoker.BoneInvoker;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RNJSContext implements JSContext {

    /**
     * Supplied by the host through setReloadHandler; reload() runs it on the UI thread.
     */
    public interface IReloadable {
        void reload();
    }

    private final List<ActivityLifeCircleManager.ActivityLifeCircleListener> activityLifeCircleListeners = new LinkedList<ActivityLifeCircleManager.ActivityLifeCircleListener>();

    private final List<OnActivityResultManager.OnActivityResultListener> activityResultListeners = new LinkedList<OnActivityResultManager.OnActivityResultListener>();

    private final List<OnNewIntentManager.OnNewIntentListener> newIntentListeners = new LinkedList<>();

    private WeakReference<ReactContext> reactContextRef;
    private RNEventEmitter eventEmitter;
    private BoneServiceInstanceManager serviceInstanceManager;
    private BoneInvoker boneInvoker;
    /**
     * A random UUID fixed at construction and returned by getId.
     */
    private String instanceId;
    /**
     * Set once the network-status call has been sent, so later resumes do not send it again;
     * nothing resets it after construction.
     */
    private boolean networkListening = false;
    private IReloadable reloadHandler;

    public RNJSContext(WeakReference<ReactContext> reactContextRef, RNEventEmitter eventEmitter, BoneInvoker boneInvoker, BoneServiceInstanceManager serviceInstanceManager) {
        // The ReactContext is held weakly, while the emitter, invoker and service manager are held
        // strongly. A null invoker or manager only means onResume skips the network call.
        this.reactContextRef = reactContextRef;
        this.eventEmitter = eventEmitter;
        this.boneInvoker = boneInvoker;
        this.serviceInstanceManager = serviceInstanceManager;
        networkListening = false;
        instanceId = UUID.randomUUID().toString();
    }

    @Override
    public String getId() {
        return instanceId;
    }

    @Override
    public Activity getCurrentActivity() {
        if (null == reactContextRef.get()) {
            return null;
        }

        return reactContextRef.get().getCurrentActivity();
    }

    @Override
    public String getCurrentUrl() {
        if (null == reactContextRef.get()) {
            return null;
        }

        // This is the source URL of the catalyst instance, the location the running bundle was
        // loaded from.
        return reactContextRef.get().getCatalystInstance().getSourceURL();
    }

    @Override
    public void emitter(String eventName, JSONObject params) {
        try {
            // The JSON is converted to a React map first; if that conversion throws a
            // JSONException, it is logged and the event is dropped, not sent.
            WritableMap param2js = ReactJsonConverter.toWritableMap(params);
            // If the emitter is not initialized yet, the event is queued rather than lost.
            eventEmitter.emit(eventName, param2js);
            ALog.i("RNJSContext", "RNJSContext emitter eventName:" + eventName);
        } catch (JSONException e) {
            e.printStackTrace();
            ALog.e("RNJSContext", "RNJSContext emitter JSONException happen");
        }
    }

    @Override
    public void reload() {
        if (null != reloadHandler) {
            // The reload is posted to the UI thread, and exceptions from the handler are caught
            // and logged so they do not escape into the UI thread's loop.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        reloadHandler.reload();
                    } catch (Exception e) {
                        ALog.e("RNJSContext", "exception happen");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setReloadHandler(IReloadable reloadHandler) {
        this.reloadHandler = reloadHandler;
    }

    @Override
    public void addActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
        // Null and duplicate registrations both throw IllegalArgumentException; contains() uses
        // equals, so two equal listener objects count as duplicates.
        if (null == listener) {
            throw new IllegalArgumentException("listener can not be null");
        }

        // The check and the add share one lock, so two threads cannot both pass the duplicate
        // check for the same listener.
        synchronized (activityLifeCircleListeners) {
            if (activityLifeCircleListeners.contains(listener)) {
                throw new IllegalArgumentException("listener has been added");
            }

            activityLifeCircleListeners.add(listener);
        }
    }

    @Override
    public void removeActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
        if (null == listener) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (activityLifeCircleListeners) {
            // Removing a listener that is not registered does nothing, unlike a duplicate add,
            // which throws.
            if (activityLifeCircleListeners.contains(listener)) {
                activityLifeCircleListeners.remove(listener);
            }

            return;
        }
    }

    /**
     * onStart and onStop only fan out to listeners; onResume and onPause also notify JavaScript.
     */
    public void onStart(Activity activity) {
        List<ActivityLifeCircleManager.ActivityLifeCircleListener> tmpListeners = null;
        synchronized (activityLifeCircleListeners) {
            // The list is copied under the lock and called outside it. Listeners can then add or
            // remove themselves during dispatch without a ConcurrentModificationException, and a
            // slow listener does not hold the lock.
            tmpListeners = new ArrayList(activityLifeCircleListeners);
        }

        for (ActivityLifeCircleManager.ActivityLifeCircleListener each : tmpListeners) {
            try {
                each.onStart(activity);
            } catch (Exception e) {
                ALog.e("RNJSContext", "exception happens when call ActivityLifeCircleListener.onStart(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    public void onResume(final Activity activity) {
        // The call is made on the first resume that has both a service manager and an invoker. If
        // either is null, the flag stays false and the next resume tries again.
        if (!networkListening) {
            if (null != serviceInstanceManager && null != boneInvoker) {
                BoneCall call = new BoneCall();
                call.methodName = "startListenNetworkStatusChange";
                call.mode = BoneCallMode.ASYNC;
                // This is an asynchronous call to startListenNetworkStatusChange on the service id
                // registered for BoneBaseSDK/BoneSystem. Both callbacks ignore the outcome, and
                // the flag is set regardless, so a failure is not retried.
                call.serviceId = serviceInstanceManager.getServiceId("BoneBaseSDK", "BoneSystem");
                boneInvoker.invoke(RNJSContext.this, call, new NoopBoneCallback(), new NoopBoneCallback());

                networkListening = true;
            }

        }


        // JavaScript is told didResume before the Java listeners' onResume runs.
        emitter("didResume", new JSONObject());

        List<ActivityLifeCircleManager.ActivityLifeCircleListener> tmpListeners = null;
        synchronized (activityLifeCircleListeners) {
            tmpListeners = new ArrayList(activityLifeCircleListeners);
        }

        // A throwing listener is logged and skipped; the remaining listeners are still called in
        // registration order.
        for (ActivityLifeCircleManager.ActivityLifeCircleListener each : tmpListeners) {
            try {
                each.onResume(activity);
            } catch (Exception e) {
                ALog.e("RNJSContext", "exception happens when call ActivityLifeCircleListener.onResume(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    public void onPause(Activity activity) {
        // willPause is sent to JavaScript before the Java listeners' onPause runs.
        emitter("willPause", new JSONObject());

        List<ActivityLifeCircleManager.ActivityLifeCircleListener> tmpListeners = null;
        synchronized (activityLifeCircleListeners) {
            tmpListeners = new ArrayList(activityLifeCircleListeners);
        }

        for (ActivityLifeCircleManager.ActivityLifeCircleListener each : tmpListeners) {
            try {
                each.onPause(activity);
            } catch (Exception e) {
                ALog.e("RNJSContext", "exception happens when call ActivityLifeCircleListener.onStart(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    public void onStop(Activity activity) {
        List<ActivityLifeCircleManager.ActivityLifeCircleListener> tmpListeners = null;
        synchronized (activityLifeCircleListeners) {
            tmpListeners = new ArrayList(activityLifeCircleListeners);
        }

        for (ActivityLifeCircleManager.ActivityLifeCircleListener each : tmpListeners) {
            try {
                each.onStop(activity);
            } catch (Exception e) {
                ALog.e("RNJSContext", "exception happens when call ActivityLifeCircleListener.onStop(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    public void onDestroy(Activity activity) {
        // After this the manager is null, so a later onResume skips the network call.
        if (null != serviceInstanceManager) {
            serviceInstanceManager.onDestroy();
        }
        serviceInstanceManager = null;

        synchronized (activityLifeCircleListeners) {
            // Every registration is dropped; listeners must add themselves again if the context
            // keeps being used.
            activityLifeCircleListeners.clear();
        }

        synchronized (activityResultListeners) {
            activityResultListeners.clear();
        }

        synchronized (newIntentListeners) {
            newIntentListeners.clear();
        }
    }

    @Override
    public void addOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
        if (null == listener) {
            throw new IllegalArgumentException("listener can not be null");
        }

        // Same null and duplicate rules as the lifecycle list, under this list's own lock.
        synchronized (activityResultListeners) {
            if (activityResultListeners.contains(listener)) {
                throw new IllegalArgumentException("listener has been added");
            }

            activityResultListeners.add(listener);
        }
    }

    @Override
    public void removeOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
        if (null == listener) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (activityResultListeners) {
            if (activityResultListeners.contains(listener)) {
                activityResultListeners.remove(listener);
            }
            return;
        }
    }

    /**
     * Reached through ActivityResultForwarder. Every listener sees every result, so each must
     * filter on its own requestCode.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        List<OnActivityResultManager.OnActivityResultListener> tmpListeners = null;
        synchronized (activityResultListeners) {
            tmpListeners = new ArrayList(activityResultListeners);
        }

        for (OnActivityResultManager.OnActivityResultListener each : tmpListeners) {
            try {
                each.onActivityResult(activity, requestCode, resultCode, intent);
            } catch (Exception e) {
                ALog.e("RNJSContext", "exception happens when call ActivityLifeCircleListener.onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                e.printStackTrace();
            }
        }
    }


    /**
     * Same rules as the other two lists: a null or duplicate listener throws, and removing an
     * absent listener is ignored.
     */
    @Override
    public void addOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
        if (null == listener) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (newIntentListeners) {
            if (newIntentListeners.contains(listener)) {
                throw new IllegalArgumentException("listener has been added");
            }

            newIntentListeners.add(listener);
        }
    }

    @Override
    public void removeOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
        if (null == listener) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (newIntentListeners) {
            if (newIntentListeners.contains(listener)) {
                newIntentListeners.remove(listener);
            }
            return;
        }
    }

    /**
     * Also reached through ActivityResultForwarder.onNewIntent, where activity is the context's
     * current one and may be null.
     */
    public void onNewIntent(final Activity activity, final Intent intent) {
        List<OnNewIntentManager.OnNewIntentListener> tmpListeners = null;
        synchronized (newIntentListeners) {
            tmpListeners = new ArrayList<>(newIntentListeners);
        }

        for (OnNewIntentManager.OnNewIntentListener each : tmpListeners) {
            try {
                each.onNewIntent(activity, intent);
            } catch (Exception e) {
                ALog.e("RNJSContext", "exception happens when call OnNewIntentListener.onNewIntent(Activity activity, Intent intent)");
                e.printStackTrace();
            }
        }
    }

    /**
     * A callback that ignores both success and failure, used where the outcome of a bridge call
     * does not matter.
     */
    class NoopBoneCallback implements BoneCallback {
        @Override
        public void success() {

        }

        @Override
        public void success(JSONObject jsonObject) {

        }

        @Override
        public void failed(String s, String s1, String s2) {

        }

        @Override
        public void failed(String s, String s1, String s2, JSONObject jsonObject) {

        }
    }
}
