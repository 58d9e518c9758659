// Stand-in for the Link SDK's thread helper (ThreadTools): runs submitted tasks on a shared background pool, UI work on the main looper.
package com.aliyun.alink.linksdk.tools;

import android.os.Handler;
import android.os.Looper;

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
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            POOL.execute(task);
        }
    }

    /** Runs the task after the delay: on the main thread when onMainThread, else on the background pool. */
    public static void submitTask(Runnable task, boolean onMainThread, long delayMillis) {
        Runnable run = onMainThread ? task : () -> POOL.execute(task);
        new Handler(Looper.getMainLooper()).postDelayed(run, delayMillis);
    }

    /** Runs the task at once on the main thread, else posts it to the main looper. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
