/*
 * Relays React Native activity results and new intents to an RNJSContext, held only weakly so this
 * listener does not keep the context alive. Once the context has been collected, both callbacks
 * return without doing anything.
 */
package com.aliyun.iot.aep.sdk.rn.external.jsbridge;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;

import java.lang.ref.WeakReference;

public class ActivityResultForwarder implements ActivityEventListener {

    private WeakReference<RNJSContext> contextRef;

    public ActivityResultForwarder(WeakReference<RNJSContext> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        RNJSContext context = contextRef.get();
        if (null == context) {
            return;
        }
        context.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        RNJSContext context = contextRef.get();
        if (null == context) {
            return;

        }
        // The React callback carries no activity, so the context's current one is passed instead,
        // and it may be null.
        context.onNewIntent(context.getCurrentActivity(), intent);
    }

}
