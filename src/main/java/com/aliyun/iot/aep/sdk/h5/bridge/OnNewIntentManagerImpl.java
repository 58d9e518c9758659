/*
 * Keeps a list of new-intent listeners and passes each onNewIntent call to every registered
 * listener, in the order they were added. Add and remove lock on the list, and dispatch works on a
 * copy taken under that lock. A listener may therefore add or remove listeners during a callback,
 * and the change takes effect from the next intent. A listener that throws an Exception is logged
 * and skipped. onDestroy clears all registrations.
 */
package com.aliyun.iot.aep.sdk.h5.bridge;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.iot.aep.sdk.bridge.core.context.OnNewIntentManager;
import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * onNewIntentManager 回调实现类
 */
public class OnNewIntentManagerImpl implements OnNewIntentManager {

    private static final String TAG = "IoTWebView";
    /**
     * The list is both the registry and the lock object used by every method.
     */
    final List<OnNewIntentListener> listeners = new LinkedList<>();

    @Override
    public void addOnNewIntentListener(OnNewIntentListener listener) {
        // A null listener is rejected up front with IllegalArgumentException.
        if(listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            // A duplicate listener, as judged by equals(), throws instead of being registered
            // twice.
            if(listeners.contains(listener)) {
                throw new IllegalArgumentException("listener has been added");
            }

            listeners.add(listener);
        }
    }

    @Override
    public void removeOnNewIntentListener(OnNewIntentListener listener) {
        if(listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            // Removing a listener that is not registered does nothing.
            if(!listeners.contains(listener)) {
                return;
            }

            listeners.remove(listener);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        List<OnNewIntentListener> tmpListeners;

        synchronized (listeners) {
            // Listeners are called on this copy, outside the lock.
            tmpListeners = new ArrayList<>(listeners);
        }

        for(OnNewIntentListener listener: tmpListeners) {
            // An Exception from one listener is logged and the loop moves on to the next. An Error
            // is not caught.
            try {
                listener.onNewIntent(activity, intent);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call OnNewIntentListener.onNewIntent(Activity activity, Intent intent)");
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the registrations without calling any listener.
     */
    public void onDestroy(Activity activity) {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
