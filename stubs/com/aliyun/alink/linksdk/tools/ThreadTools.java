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

    /** Runs the task on a background thread; the flag (a priority hint) does not change that here. */
    public static void submitTask(Runnable task, boolean flag) {
        POOL.execute(task);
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
