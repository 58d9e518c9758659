// Stand-in for the Link SDK's thread helper (ThreadTools): runs submitted tasks on a shared background pool,
// or on the main thread.
package com.aliyun.alink.linksdk.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadTools {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "thread-tools");
        t.setDaemon(true);
        return t;
    });

    /** Runs the task now: on the main thread when onMainThread, else on the background pool. */
    public static void submitTask(Runnable task, boolean onMainThread) {
        if (onMainThread) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
        } else {
            POOL.execute(task);
        }
    }

    /** Runs the task after the delay: on the main thread when onMainThread, else on the background pool. */
    public static void submitTask(Runnable task, boolean onMainThread, long delayMillis) {
        Runnable run = onMainThread ? task : () -> POOL.execute(task);
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(run, delayMillis);
    }

    public static void runOnUiThread(Runnable task) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
    }
}
