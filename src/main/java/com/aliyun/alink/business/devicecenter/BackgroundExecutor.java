package com.aliyun.alink.business.devicecenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs provisioning work off the main thread.
 */
public class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Future execute(Runnable runnable) {
        return EXECUTOR.submit(runnable);
    }

    public static Future submit(Runnable runnable) {
        return execute(runnable);
    }
}
