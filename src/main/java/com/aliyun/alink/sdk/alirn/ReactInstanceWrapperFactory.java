/*
 * Builds a ReactInstanceManagerWrapper on a pool thread and reports the result on the main thread.
 * buildInstance checks its inputs and the building flag, then submits a BuildTask. The task sets
 * up a builder from its own fields and RNGlobalConfig holders, builds with the flag raised, and
 * posts a message to a Handler on the main looper. A what of 1 carries the instance, and a what of
 * 0 carries a BuildFailure. The callback then calls the listener's onReady or onFailed on the main
 * thread and logs any exception the listener throws.
 */
package com.aliyun.alink.sdk.alirn;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.alink.alirn.RNGlobalConfig;
import com.aliyun.alink.alirn.log.RNLogHolder;
import com.aliyun.alink.alirn.preload.wrapper.OnReactInstanceReadyListener;
import com.aliyun.alink.alirn.preload.wrapper.ReactInstanceManagerWrapper;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReactInstanceWrapperFactory {

    private static final String TAG = "ReactInstanceWrapperFactory";

    /**
     * Shared between the pool thread and callers of isBuilding. It is true only while
     * builder.build() runs, and buildInstance drops calls made during that time.
     */
    AtomicBoolean building = new AtomicBoolean(false);
    Application application;
    Handler handler;

    /**
     * buildInstance fills in all three fields before submitting, and run reads them on a pool
     * thread.
     */
    class BuildTask implements Runnable {
        String baseJs;
        String bundleName;
        OnReactInstanceReadyListener listener;

        @Override
        public void run() {

            ReactInstanceManagerWrapper.Builder builder = ReactInstanceManagerWrapper.builder()
                    .setApplication(application)
                    .setPluginId(baseJs)
                    .setVersion(bundleName)
                    .setReadyListener(listener)
                    .setBizPackageHolder(RNGlobalConfig.getBizPackageHolder())
                    .setCacheHolder(RNGlobalConfig.getCacheHolder())
                    .setLaunchOptionsFactoryHolder(RNGlobalConfig.getLaunchOptionsFactoryHolder());

            // The flag is raised just before build, so isBuilding reports true only while the
            // build itself is running.
            building.set(true);
            ReactInstanceManagerWrapper instance = null;
            try {
                instance = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
                // A thrown exception becomes error code 100. Any other null result reports the
                // errorCode and errorMessage left on the builder.
                builder.errorCode = 100;
                builder.exception = e;
            }finally {
                // Clearing the flag in finally means a failed build does not block later calls.
                building.set(false);
            }

            if (instance == null) {
                int errorCode = builder.errorCode;
                String msg = builder.errorMessage;
                Exception exception = builder.exception;
                BuildFailure buildFailure = new BuildFailure();
                buildFailure.errorCode = errorCode;
                buildFailure.message = msg;
                buildFailure.exception = exception;
                buildFailure.listener = listener;
                // The failure path sends the listener inside BuildFailure, while the success path
                // relies on the instance holding its own listener.
                handler.obtainMessage(0, buildFailure).sendToTarget();
            } else {
                handler.obtainMessage(1, instance).sendToTarget();
            }
        }
    }

    /**
     * Carries failure details and the listener from the pool thread to the main-thread callback,
     * since there is no instance to hold the listener.
     */
    class BuildFailure {
        int errorCode;
        String message;
        Exception exception;
        OnReactInstanceReadyListener listener;
    }

    /**
     * Runs on the main looper. Returning true marks every message as handled, including ones whose
     * obj is not of the expected type.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RNLogHolder.d(TAG, "handleMessage:" + msg.what);
            int what = msg.what;
            if (1 == what) {
                if (msg.obj instanceof ReactInstanceManagerWrapper) {
                    ReactInstanceManagerWrapper instance = (ReactInstanceManagerWrapper)msg.obj;

                    try {
                        // This is the listener passed to setReadyListener in BuildTask.run.
                        instance.readyListener.onReady(instance);
                    } catch (Exception e) {
                        RNLogHolder.e(TAG, "exception happen when call reactInstanceReadyListener.onReady");
                        e.printStackTrace();
                    }
                }
            }else if (what == 0) {
                if (msg.obj instanceof BuildFailure) {
                    BuildFailure buildFailure = (BuildFailure)msg.obj;
                    int errorCode = buildFailure.errorCode;
                    String msged = buildFailure.message;
                    Exception ex = buildFailure.exception;
                    OnReactInstanceReadyListener reactInstanceReadyListener = buildFailure.listener;

                    try {
                        reactInstanceReadyListener.onFailed(errorCode, msged, ex);
                    } catch (Exception e) {
                        RNLogHolder.e(TAG, "exception happen when call reactInstanceReadyListener.onFailed");
                        e.printStackTrace();
                    }
                }
            }

            return true;
        }
    };

    public ReactInstanceWrapperFactory(Application application) {
        // A null application leaves both application and handler null. buildInstance then returns
        // early every time, so the null handler is never used.
        if (application == null) {
            return;
        }
        this.application = application;
        this.handler = new Handler(Looper.getMainLooper(), callback);
    }

    public boolean isBuilding() {
        return building.get();
    }

    public void buildInstance(String baseJs, String bundleName, OnReactInstanceReadyListener listener) {
        // A rejected call returns without calling the listener, so the caller gets no callback
        // either way.
        if (application == null || TextUtils.isEmpty(baseJs)) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (isBuilding()) {
            return;
        }

        RNLogHolder.d(TAG, "trigger build:baseJs@" + baseJs);
        BuildTask task = new BuildTask();
        task.baseJs = baseJs;
        task.bundleName = bundleName;
        task.listener = listener;

        // The task runs on the shared default pool, not a dedicated thread.
        ThreadPool.DefaultThreadPool.getInstance().submit(task);
    }
}
