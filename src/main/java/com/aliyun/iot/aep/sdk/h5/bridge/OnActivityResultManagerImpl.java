/*
 * Keeps a list of activity-result listeners and passes each onActivityResult call, with its
 * request code, result code and data intent unchanged, to every registered listener. Add and
 * remove lock on the list; dispatch copies it under the lock and calls listeners on the copy, so a
 * listener may change registrations from inside its callback. A listener that throws an Exception
 * is logged and the rest still run. onDestroy clears all registrations.
 */
package com.aliyun.iot.aep.sdk.h5.bridge;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.iot.aep.sdk.bridge.core.context.OnActivityResultManager;
import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * onActivityResult 回调实现类
 */
public class OnActivityResultManagerImpl implements OnActivityResultManager {

    private static final String TAG = "IoTWebView";
    /**
     * Registration order is dispatch order. The list is also the lock shared by add, remove,
     * dispatch and clear.
     */
    final List<OnActivityResultListener> listeners = new LinkedList<>();

    @Override
    public void addOnActivityResultListener(OnActivityResultListener listener) {
        // A null listener is rejected before the lock is taken.
        if(listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            // Adding a listener that is already present, as judged by equals(), throws rather than
            // being ignored.
            if(listeners.contains(listener)) {
                throw new IllegalArgumentException("listener has been added");
            }

            listeners.add(listener);
        }
    }

    @Override
    public void removeOnActivityResultListener(OnActivityResultListener listener) {
        if(listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            // Removing a listener that is not registered is a quiet no-op.
            if(!listeners.contains(listener)) {
                return;
            }

            listeners.remove(listener);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<OnActivityResultListener> tmpListeners;

        synchronized (listeners) {
            // A listener removed while this loop runs still receives the current result, because
            // the loop uses this copy.
            tmpListeners = new ArrayList<>(listeners);
        }

        for(OnActivityResultListener listener: tmpListeners) {
            // Every listener gets the same request code, result code and intent, so each listener
            // must filter on requestCode itself.
            try {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call ActivityLifeCircleListener.onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                e.printStackTrace();
            }
        }

    }

    /**
     * Drops every listener without notifying any of them. Later adds start again from an empty
     * list.
     */
    public void onDestroy(Activity activity) {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
