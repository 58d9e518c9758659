// Stand-in for the app SDK's thread pool: its main-thread handler, which posts to the main looper, and a
// default pool that runs submitted tasks on background threads.
package com.aliyun.iot.aep.sdk.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool {
    public static class MainThreadHandler {
        private static MainThreadHandler instance;
        private final Handler handler = new Handler(Looper.getMainLooper());

        public static synchronized MainThreadHandler getInstance() {
            if (instance == null) {
                instance = new MainThreadHandler();
            }
            return instance;
        }

        public boolean post(Runnable r) {
            return handler.post(r);
        }

        public boolean post(Runnable r, long delayMillis) {
            return handler.postDelayed(r, delayMillis);
        }
    }

    public static class DefaultThreadPool {
        private static final DefaultThreadPool instance = new DefaultThreadPool();
        private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "default-pool");
            t.setDaemon(true);
            return t;
        });

        public static DefaultThreadPool getInstance() {
            return instance;
        }

        public Future<?> submit(Runnable task) {
            return executor.submit(task);
        }
    }
}
