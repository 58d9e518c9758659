/*
 * Relays React Native host resume, pause and destroy to a weakly referenced RNJSContext, passing
 * that context's current activity, so registering this listener does not keep the context alive.
 */
package com.aliyun.iot.aep.sdk.rn.external.jsbridge;

import com.facebook.react.bridge.LifecycleEventListener;

import java.lang.ref.WeakReference;

/**
 * Forwards React Native host lifecycle to an RNJSContext held weakly, like ActivityResultForwarder.
 */
public class LifecycleEventForwarder implements LifecycleEventListener {
    private WeakReference<RNJSContext> contextRef;

    public LifecycleEventForwarder(WeakReference<RNJSContext> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void onHostResume() {
        // Resolved on each event, because the context may have been collected since registration;
        // in that case the event is dropped.
        RNJSContext context = contextRef.get();
        if (null != context) {
            context.onResume(context.getCurrentActivity());
        }
    }

    @Override
    public void onHostPause() {
        RNJSContext context = contextRef.get();
        if (null != context) {
            context.onPause(context.getCurrentActivity());
        }
    }

    @Override
    public void onHostDestroy() {
        RNJSContext context = contextRef.get();
        if (null != context) {
            context.onDestroy(context.getCurrentActivity());
        }
    }
}
