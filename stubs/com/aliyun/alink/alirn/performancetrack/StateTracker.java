// Stand-in for the RN container's performance tracker: records the steps of a page load or an instance
// preload with their times since reset, plus user data, and writes errors with those steps to the log.
package com.aliyun.alink.alirn.performancetrack;

import android.os.SystemClock;

import com.aliyun.alink.alirn.log.RNLogHolder;

import java.util.LinkedHashMap;
import java.util.Map;

public class StateTracker {
    private static final StateTracker preload = new StateTracker();
    private static final StateTracker loading = new StateTracker();

    private long start = SystemClock.uptimeMillis();
    private final Map<String, Long> steps = new LinkedHashMap<>();
    private final Map<String, String> userData = new LinkedHashMap<>();

    public static StateTracker getPreloadStateTracker() {
        return preload;
    }

    public static StateTracker getLoadingStateTracker() {
        return loading;
    }

    public synchronized void reset() {
        start = SystemClock.uptimeMillis();
        steps.clear();
        userData.clear();
    }

    public synchronized void track(String step) {
        steps.put(step, SystemClock.uptimeMillis() - start);
    }

    public synchronized void trackUserData(String key, String value) {
        userData.put(key, value);
    }

    public synchronized void trackError(Map<String, String> error) {
        RNLogHolder.e("StateTracker", "error " + error + " after steps " + steps + ", data " + userData);
    }
}
