package com.aliyun.iot.aep.sdk.rn.external.jsbridge;

import com.facebook.react.bridge.Callback;

/**
 * Holds a JS callback, which React Native lets run only once: later answers are dropped.
 */
public class RNCallbackWrapper {
    private Callback callback;

    public RNCallbackWrapper(Callback callback) {
        this.callback = callback;
    }

    public synchronized void invoke(Object... args) {
        if (null == callback) {
            return;
        }
        Callback once = callback;
        callback = null;
        once.invoke(args);
    }
}
