/*
 * Adapts an IoTWebView to a React Native host. On construction it registers itself as a lifecycle
 * listener, so host resume, pause and destroy reach the web view. Prop setters forward to its
 * BoneReactWebViewClient when one is installed. dispatchEvent sends client events to React through
 * the UIManagerModule dispatcher until the view is destroyed. The destroyed flag turns destroy
 * into a one-time teardown that also stops event dispatch.
 */
package com.aliyun.alink.sdk.h5.external;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.aliyun.iot.aep.sdk.h5.IoTWebView;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

@SuppressLint("SetJavaScriptEnabled")
public class BoneIotWebView extends IoTWebView implements LifecycleEventListener {

    /**
     * Flipped once by destroy. dispatchEvent checks it.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    private ReactContext reactContext;

    public BoneIotWebView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BoneIotWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoneIotWebView(Context reactContext, AttributeSet attrs, int defStyle) {
        // The context must be a ReactContext, or the cast fails. The base view is built with its
        // current activity, not with the context itself.
        super(((ReactContext) (reactContext)).getCurrentActivity(), attrs, defStyle);
        this.reactContext = (ReactContext) reactContext;

        // Removed again in destroy.
        this.reactContext.addLifecycleEventListener(this);

        // transparent background
        getView().setBackgroundColor(0);
    }

    public void setInjectedJavaScript(@Nullable String injectedJavaScript) {
        // Each forwarding setter does nothing while no client is installed, and casts whatever
        // client is set to BoneReactWebViewClient.
        BoneReactWebViewClient client = (BoneReactWebViewClient)getWebViewClient();
        if (client != null) {
            client.setInjectedJavaScript(injectedJavaScript);
        }
    }

    public void setOriginWhitelist(List<Pattern> originWhitelist) {
        BoneReactWebViewClient client = (BoneReactWebViewClient)getWebViewClient();
        if (client != null) {
            client.setOriginWhitelist(originWhitelist);
        }
    }
    public void setUrlPrefixesForDefaultIntent(ArrayList<Object> urlPrefixesForDefaultIntent) {
        BoneReactWebViewClient client = (BoneReactWebViewClient)getWebViewClient();
        if (client != null) {
            client.setUrlPrefixesForDefaultIntent(urlPrefixesForDefaultIntent);
        }
    }

    @Override
    public void onHostResume() {
        super.onResume();
    }

    @Override
    public void onHostPause() {
        super.onPause();
    }

    @Override
    public void onHostDestroy() {
        // The host going away tears the view down through the same guarded path as dropping it.
        destroy();
    }

    @Override
    public void destroy() {
        // compareAndSet lets only the first caller run teardown, for example when both
        // onHostDestroy and onDropViewInstance arrive.
        if (destroyed.compareAndSet(false, true)) {
            if (reactContext != null) {
                reactContext.removeLifecycleEventListener(this);
            }

            // The clients are detached before the base destroy runs.
            setWebViewClient(null);
            setWebChromeClient(null);
            super.destroy();
            // Cleared last. dispatchEvent treats a null context as destroyed.
            reactContext = null;
        }
    }

    protected void dispatchEvent(Event event) {
        // Events raised during or after teardown are dropped.
        if (!destroyed.get() && reactContext != null) {
            reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(event);
        }
    }

}
