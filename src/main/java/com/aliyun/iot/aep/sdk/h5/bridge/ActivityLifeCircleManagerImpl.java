/*
 * Keeps a list of activity lifecycle listeners and passes each onStart, onResume, onPause and
 * onStop call on to every listener that is registered. Registration and dispatch both lock on the
 * listener list. Dispatch copies the list while holding the lock and then calls the listeners on
 * that copy without the lock, so a listener may add or remove listeners from inside a callback;
 * the change shows up on the next callback. A listener that throws is logged and does not stop the
 * others. onDestroy drops every registration, so listeners must register again to hear from a
 * later activity.
 */
package com.aliyun.iot.aep.sdk.h5.bridge;

import android.app.Activity;

import com.aliyun.iot.aep.sdk.bridge.core.context.ActivityLifeCircleManager;
import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面生命周期实现类
 */
public class ActivityLifeCircleManagerImpl implements ActivityLifeCircleManager {

    private static final String TAG = "IoTWebView";
    /**
     * Listeners are called in the order they were added. This list is also the monitor that every
     * method here synchronizes on. It is package-private, so code in the same package that uses it
     * directly should hold that lock.
     */
    final List<ActivityLifeCircleListener> listeners = new LinkedList<>();

    @Override
    public void addActivityLifeCircleListener(ActivityLifeCircleListener listener) {
        // A null listener is rejected before the lock is taken.
        if(listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            // Duplicates are checked with equals(). Adding a listener that is already present is
            // an error and throws, while removing one that is absent is ignored.
            if(listeners.contains(listener)) {
                throw new IllegalArgumentException("listener has been added");
            }

            listeners.add(listener);
        }
    }

    @Override
    public void removeActivityLifeCircleListener(ActivityLifeCircleListener listener) {
        if(listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            // A listener that was never added, or was already removed or cleared, is ignored
            // without error.
            if(!listeners.contains(listener)) {
                return;
            }

            listeners.remove(listener);
        }
    }



    public void onStart(Activity activity) {
        List<ActivityLifeCircleListener> tmpListeners;

        synchronized (listeners) {
            // Copying under the lock keeps the critical section short. It also means a listener
            // that is removed while this loop runs still receives the current event.
            tmpListeners = new ArrayList<>(listeners);
        }

        for(ActivityLifeCircleListener listener: tmpListeners) {
            // Only Exception is caught, so an Error thrown by a listener still propagates and
            // skips the remaining listeners.
            try {
                listener.onStart(activity);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call ActivityLifeCircleListener.onStart(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    public void onResume(Activity activity) {
        List<ActivityLifeCircleListener> tmpListeners;

        synchronized (listeners) {
            tmpListeners = new ArrayList<>(listeners);
        }

        for(ActivityLifeCircleListener listener: tmpListeners) {
            try {
                listener.onResume(activity);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call ActivityLifeCircleListener.onResume(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    public void onPause(Activity activity) {
        List<ActivityLifeCircleListener> tmpListeners;

        synchronized (listeners) {
            tmpListeners = new ArrayList<>(listeners);
        }

        for(ActivityLifeCircleListener listener: tmpListeners) {
            try {
                listener.onPause(activity);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call ActivityLifeCircleListener.onPause(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    public void onStop(Activity activity) {
        List<ActivityLifeCircleListener> tmpListeners;

        synchronized (listeners) {
            tmpListeners = new ArrayList<>(listeners);
        }

        for(ActivityLifeCircleListener listener: tmpListeners) {
            try {
                listener.onStop(activity);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call ActivityLifeCircleListener.onStop(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    /**
     * Only clears the registrations; no listener is told about the destroy. Any later add works
     * again on the empty list.
     */
    public void onDestroy(Activity activity) {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
