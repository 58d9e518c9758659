/*
 * Installs a LeakCanary RefWatcher that reports through LeakService and keeps it in a static field
 * for refWatch. Both methods swallow every Throwable, so watching before a successful init finds
 * refWatcher null and has no effect.
 */
package com.aliyun.iot.debugcanary;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class LeakCanaryWrap {

    private static RefWatcher refWatcher;

    public static void init(Application application) {

        try {
            refWatcher = LeakCanary.refWatcher(application)
                    .listenerServiceClass(LeakService.class)
                    .buildAndInstall();
        } catch (Throwable e) {
        }

    }

    public static void refWatch(Object obj) {
        try {
            refWatcher.watch(obj);
        } catch (Throwable e) {
        }

    }

}
