/*
 * Two process-wide pools: a cached pool for one-off tasks and a two-thread scheduler for repeating
 * ones.
 */
package com.aliyun.alink.business.devicecenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs provisioning work off the main thread.
 */
public class BackgroundExecutor {
    /**
     * Starts a new thread when none is idle, so parallel submissions do not wait in a queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Only two threads, so a slow periodic task can delay the other tasks on this scheduler.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(2);

    public static Future execute(Runnable runnable) {
        return EXECUTOR.submit(runnable);
    }

    public static Future submit(Runnable runnable) {
        return execute(runnable);
    }

    public static Future scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        // Repeats until the returned Future is cancelled; an exception thrown by the task also
        // stops later runs.
        return SCHEDULER.scheduleAtFixedRate(runnable, initialDelay, period, unit);
    }
}
