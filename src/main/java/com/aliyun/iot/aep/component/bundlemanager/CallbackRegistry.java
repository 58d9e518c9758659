/*
 * Groups one-shot result listeners by URL. addListener appends a listener unless an equal one is
 * already there, and notifyListeners calls every listener for the URL in order and then drops the
 * group. hasListeners tells BundleManager2 whether a fetch for a URL is already in progress.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackRegistry {
    private Map<String, List<OnResultListener>> callbacks;

    {
        callbacks = new ConcurrentHashMap<>();
    }

    public synchronized void addListener(String url, OnResultListener<String> listener) {
        synchronized (callbacks) {
            List<OnResultListener> list = callbacks.get(url);
            if (list == null) {
                list = new ArrayList<>();
            }

            // contains uses equals. MainThreadResultListener does not override it, so each new
            // wrapper is added even when it wraps the same delegate.
            if (!list.contains(listener)) {
                list.add(listener);
            }

            // Needed for a newly created list; for an existing one it just re-puts the same list.
            callbacks.put(url, list);
        }
    }

    public boolean hasListeners(String url) {
        return callbacks.containsKey(url);
    }

    public synchronized void notifyListeners(String url, Result result) {
        synchronized (callbacks) {
            List<OnResultListener> list = callbacks.get(url);
            if (list == null) {
                return;
            }

            for (OnResultListener listener : list) {
                listener.onResult(result);
            }
            // Removing the group after notifying makes listeners one-shot: a later result for this
            // URL reaches no one until new listeners register.
            callbacks.remove(url);
        }
    }
}
