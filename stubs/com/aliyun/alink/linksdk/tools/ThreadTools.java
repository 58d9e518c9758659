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

    /** Runs the task on a background thread; the flag (a priority hint) does not change that here. */
    public static void submitTask(Runnable task, boolean flag) {
        POOL.execute(task);
    }

    public static void runOnUiThread(Runnable task) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
    }
}
