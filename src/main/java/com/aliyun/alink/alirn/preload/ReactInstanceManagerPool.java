/*
 * Holds prebuilt React instance wrappers so that plugins can start without waiting for a build.
 * initialize sets a target count of 0 to 3. One second later it queries the SDK list and then
 * preloads an instance with the default SDK. All builds go through a single
 * ReactInstanceWrapperFactory; while it is busy, async requests queue in pendingRequests. Each
 * finished build, successful or failed, starts the next queued request. When the queue is empty
 * after a successful build, the pool refills up to the target, unless memory was trimmed in the
 * last 30 seconds. Handed-out wrappers are removed from the pool.
 */
package com.aliyun.alink.alirn.preload;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.aliyun.alink.alirn.RNGlobalConfig;
import com.aliyun.alink.alirn.log.RNLogHolder;
import com.aliyun.alink.alirn.performancetrack.StateTracker;
import com.aliyun.alink.alirn.preload.wrapper.OnReactInstanceReadyListener;
import com.aliyun.alink.alirn.preload.wrapper.ReactInstanceManagerWrapper;
import com.aliyun.alink.sdk.alirn.ReactInstanceWrapperFactory;
import com.aliyun.alink.sdk.alirn.StackTraceHelper;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.sdk.tools.Monitor;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReactInstanceManagerPool {

    /**
     * Error codes passed to onFailed; only CODE_UNKNOWN triggers error tracking in
     * BuildCallback.onFailed.
     */
    public static final int CODE_UNKNOWN = 100;

    public static final int CODE_ERROR_NO_NETWORK = 1;

    public static final int CODE_ERROR_DOWNLOAD = 2;

    public static final int CODE_ERROR_TIMEOUT = 3;

    public static final int CODE_ERROR_JS = 4;


    public static final int CODE_SUCCESS = 0;

    private static ReactInstanceManagerPool instance;

    /**
     * Set only once. Every public entry point checks it and does nothing, or fails, before
     * initialize succeeds.
     */
    private volatile boolean initialized = false;

    /**
     * Target number of idle prebuilt instances, validated to 0 to 3; 0 means the pool never
     * preloads on its own.
     */
    private volatile int instanceNumber;

    private Application application;
    private String pluginEnv;
    private ReactInstanceWrapperFactory instanceBuilder;
    /**
     * Uptime in milliseconds of the last trimMemory call. Because it starts at 0,
     * isRecentlyTrimmed is also true during the first 30 s after boot.
     */
    private volatile long lastTrimTime = 0;

    /**
     * Idle wrappers ready to be handed out; a wrapper is removed when given to a caller.
     */
    private List<ReactInstanceManagerWrapper> instances = new LinkedList<>();
    /**
     * FIFO queue of caller requests that arrived while the factory was building.
     */
    private List<BuildCallback> pendingRequests = new LinkedList<>();
    private BuildCompletionListener buildCompletionListener;

    public static ReactInstanceManagerPool getInstance() {
        if (null == instance) {

            instance = new ReactInstanceManagerPool();
        }
        return instance;
    }


    /**
     * Rejects a repeat call, a null application, or a count outside 0 to 3, logging each case and
     * leaving the pool uninitialized.
     */
    public void initialize(final Application application, String env, int activeInstanceNumber) {
        if (initialized) {

            RNLogHolder.e("ReactInstanceManagerPool", "has initialized react instance pool");
            return;
        }

        if (null == application) {
            RNLogHolder.e("ReactInstanceManagerPool", "initialize without context");
            return;
        }

        if (activeInstanceNumber < 0 || activeInstanceNumber > 3) {
            RNLogHolder.e("ReactInstanceManagerPool", "initialize with invalid active instance number");
            return;
        }

        if (TextUtils.isEmpty(env)) {
            env = "release";
        }

        RNLogHolder.d("ReactInstanceManagerPool", "initialize with pluginEnv =" + env + ", instanceNumber=" + activeInstanceNumber);

        initialized = true;

        this.application = application;
        this.pluginEnv = env;
        instanceNumber = activeInstanceNumber;
        RNGlobalConfig.getCacheHolder().getCache();
        instanceBuilder = new ReactInstanceWrapperFactory(application);

        // Delays the SDK list query by 1000 ms; its result drives the first preload through
        // queryCallback.
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {

                JSSDKManager.getInstance(application).queryJSSDKList(application, queryCallback);
            }
        }, 1000L);
    }


    public boolean isEnable() {
        return initialized;
    }

    public Application getApplication() {
        return application;
    }

    public String getPluginEnv() {
        return pluginEnv;
    }


    /**
     * Starts the first preload only when a target exists and a default SDK is known. Failures are
     * only logged and never retried here.
     */
    private JSSDKManager.SDKListCallback queryCallback = new JSSDKManager.SDKListCallback() {
        @Override
        public void onQuerySuccess() {
            String findSdk = JSSDKManager.getInstance(application).findDefaultSDK();
            if (instanceNumber > 0 && !TextUtils.isEmpty(findSdk)) {
                instanceBuilder.buildInstance(findSdk, null, new BuildCallback());

                Map<String, String> args = new HashMap<>();
                args.put("message", String.format(Locale.US, "load base package"));
                Monitor.d("BoneBaseDetailCreate", args);
            }
        }

        @Override
        public void onQueryException(Exception e) {
            RNLogHolder.e("ReactInstanceManagerPool", "exception happen when request sdk list");
            e.printStackTrace();
        }

        @Override
        public void onQueryFailed(int code, String message, String localizedMsg) {
            RNLogHolder.e("ReactInstanceManagerPool", "failed to request sdk list, code=" + code + ", message=" + message);
        }
    };


    /**
     * Must run on the UI thread. Returns null when not initialized or when no pooled wrapper
     * matches; the caller then has to build one.
     */
    public ReactInstanceManagerWrapper getReactInstanceManagerWrapper(String bundleVersion, String rnVersion) {

        UiThreadUtil.assertOnUiThread();

        RNLogHolder.d("ReactInstanceManagerPool", "getReactInstanceManagerWrapper enter:");

        if (!initialized) {

            RNLogHolder.e("ReactInstanceManagerPool", "ReactInstanceManagerWrapper can not be invoke, initialize first");
            return null;
        }

        ReactInstanceManagerWrapper result = null;
        if (null != instances && !instances.isEmpty()) {
            // Unavailable wrappers are removed for good, non-matching ones are kept, and the first
            // match is removed and returned.
            Iterator<ReactInstanceManagerWrapper> iterator = instances.iterator();
            while (iterator.hasNext()) {
                result = iterator.next();
                if (!result.available()) {
                    RNLogHolder.e("ReactInstanceManagerPool", "find destroyed react instance manager wrapper");
                    iterator.remove();
                    result = null;

                    continue;
                }

                if (!result.matchBaseJs(bundleVersion)) {
                    result = null;

                    continue;
                }

                iterator.remove();
                break;
            }
        }

        // Only after a wrapper was actually handed out does this start one refill build with the
        // default SDK, and only if the pool is below target and the factory is idle.
        if (null != result && !TextUtils.isEmpty(JSSDKManager.getInstance(application).findDefaultSDK()) &&
        instances.size() < instanceNumber && !instanceBuilder.isBuilding()) {

            instanceBuilder.buildInstance(
                    JSSDKManager.getInstance(application).findDefaultSDK(), null, new BuildCallback());
        }

        RNLogHolder.d("ReactInstanceManagerPool", String.format(Locale.ENGLISH, "getReactInstanceManagerWrapper return %s", null == result ? "null" : "instance"));

        return result;
    }

    /**
     * A null listener or an uninitialized pool returns silently, so the caller is never notified
     * in those cases.
     */
    public void getReactInstanceManagerWrapperAsync(String baseBundleVersion, String pluginVersion, OnReactInstanceReadyListener onReactInstanceReadyListener) {
        if (!initialized) {
            RNLogHolder.e("ReactInstanceManagerPool", "getReactInstanceManagerWrapperAsync can not be invoke, initialize first");
            return;
        }

        if (null == onReactInstanceReadyListener) {
            RNLogHolder.e("ReactInstanceManagerPool", "OnReactInstanceReadyListener can not be null");
            return;
        }

        RNLogHolder.d("ReactInstanceManagerPool", "getReactInstanceManagerWrapperAsync enter:");

        // A synchronous hit is delivered immediately on this thread, and exceptions from the
        // listener are logged instead of propagated.
        ReactInstanceManagerWrapper possible = getReactInstanceManagerWrapper(baseBundleVersion, pluginVersion);
        if (null != possible) {
            try {
                onReactInstanceReadyListener.onReady(possible);
            } catch (Exception e) {
                RNLogHolder.e("ReactInstanceManagerPool", "exception happen in OnReactInstanceReadyListener.onReady");
                e.printStackTrace();
            }
            return;
        }

        // Attaching the listener means the built wrapper goes to this caller rather than into the
        // pool.
        BuildCallback callback = new BuildCallback();
        callback.baseJs = baseBundleVersion;
        callback.sdkVersion = pluginVersion;
        callback.listener = onReactInstanceReadyListener;

        // Only one build runs at a time; later requests wait and are started one by one from
        // startNextPendingRequest.
        if (!instanceBuilder.isBuilding()) {

            instanceBuilder.buildInstance(baseBundleVersion, pluginVersion, callback);
        } else {

            pendingRequests.add(callback);
            RNLogHolder.d("ReactInstanceManagerPool", "waiting building");
        }

    }


    /**
     * Fails immediately with 400 if the pool is uninitialized, baseBundleVersion is empty, the
     * pool is full, or a build is running. baseBundleVersion only has to be non-empty; the build
     * itself uses findDefaultSDK().
     */
    public void createReactInstanceManagerAsync(String baseBundleVersion,
                                                String rnVersion,
                                                final OnReactInstanceReadyListener onReactInstanceReadyListener) {
        if (!initialized) {

            if (null != onReactInstanceReadyListener) {
                onReactInstanceReadyListener.onFailed(400, "not initialize",
                        new IllegalStateException("initialize first"));
            }

            RNLogHolder.e("ReactInstanceManagerPool", "getReactInstanceManagerWrapperAsync can not be invoke, initialize first");
            return;
        }

        if (TextUtils.isEmpty(baseBundleVersion) || instances.size() >= instanceNumber ||
                instanceBuilder.isBuilding()) {

            if (null != onReactInstanceReadyListener) {

                onReactInstanceReadyListener.onFailed(400, "instance is building",
                        new IllegalStateException("is building"));
            }

            return;
        }

        instanceBuilder.buildInstance(JSSDKManager.getInstance(application).findDefaultSDK(),
                null, new OnReactInstanceReadyListener() {
            @Override
            public void onReady(ReactInstanceManagerWrapper wrapper) {
                // The wrapper is stored before the listener runs, so hasAvailableInstance already
                // sees it when getBaseJSAsync reports success.
                instances.add(wrapper);
                startNextPendingRequest();

                if (null != onReactInstanceReadyListener) {
                    onReactInstanceReadyListener.onReady(wrapper);
                }
            }

            @Override
            public void onFailed(int errorCode, String desc, Exception e) {
                // Passes the queue on even after a failure, so waiting requests are not stranded.
                startNextPendingRequest();
                if (null != onReactInstanceReadyListener) {
                    onReactInstanceReadyListener.onFailed(errorCode, desc, e);
                }
            }
        });
    }


    /**
     * Checks without removing anything, unlike getReactInstanceManagerWrapper.
     */
    boolean hasAvailableInstance(String baseJs) {
        for (ReactInstanceManagerWrapper wrapper : instances) {
            if (wrapper.available() && wrapper.matchBaseJs(baseJs)) {
                return true;
            }
        }

        return false;
    }


    public void setBuildCompletionListener(BuildCompletionListener listener) {
        this.buildCompletionListener = listener;
    }


    /**
     * Must run on the UI thread. It only records the time, which pauses automatic refills for 30
     * s.
     */
    public void trimMemory(int level) {
        if (!initialized) {

            RNLogHolder.e("ReactInstanceManagerPool", "recycle can not be invoke, initialize first");
            return;
        }

        UiThreadUtil.assertOnUiThread();

        recordTrimTime();
    }


    private void recordTrimTime() {
        lastTrimTime = SystemClock.uptimeMillis();
    }


    private boolean isRecentlyTrimmed() {

        // 30 * 1000 = 30000 ms. For example, a trim at uptime 100000 blocks refills until uptime
        // 130000.
        return SystemClock.uptimeMillis() - lastTrimTime < 30 * 1000;
    }

    /**
     * Starts at most one queued request, oldest first; that request's own BuildCallback then
     * continues the queue when it finishes.
     */
    private void startNextPendingRequest() {
        if (!pendingRequests.isEmpty()) {
            BuildCallback request = pendingRequests.remove(0);
            instanceBuilder.buildInstance(request.baseJs, request.sdkVersion, request);
        }
    }

    /**
     * For pool-initiated preloads, baseJs, sdkVersion and listener are all null.
     */
    class BuildCallback implements OnReactInstanceReadyListener {


        String baseJs;

        String sdkVersion;

        OnReactInstanceReadyListener listener;

        @Override
        public void onReady(ReactInstanceManagerWrapper wrapper) {
            UiThreadUtil.assertOnUiThread();

            RNLogHolder.d("ReactInstanceManagerPool", "create react instance success");

            // Without a listener the wrapper joins the pool. With one it goes only to the caller
            // and is never added to instances.
            if (null == listener) {
                instances.add(wrapper);
            } else {
                try {
                    listener.onReady(wrapper);
                } catch (Exception e) {
                    RNLogHolder.e("ReactInstanceManagerPool", "exception happen in OnReactInstanceReadyListener.onReady");
                    e.printStackTrace();
                }
            }

// 完成后构建其他请求者
            if (!pendingRequests.isEmpty()) {
                // Queued caller requests take precedence over refilling the pool.
                startNextPendingRequest();

                // Otherwise, chained refill until the target count is reached, unless a trim
                // happened in the last 30 s.
            } else if (instances.size() < instanceNumber && !TextUtils.isEmpty(JSSDKManager.getInstance(application).findDefaultSDK()) && !isRecentlyTrimmed()) {
                instanceBuilder.buildInstance(
                        JSSDKManager.getInstance(application).findDefaultSDK(), null, new BuildCallback());

                RNLogHolder.d("BoneKit", "load base package");
            }

// 发布性能数据
            if (null != buildCompletionListener) {
                try {
                    // For pool preloads, baseJs and sdkVersion are reported as null.
                    buildCompletionListener.onSuccess(wrapper.getInstanceManager(), baseJs, sdkVersion);
                } catch (Exception e) {
                    RNLogHolder.e("ReactInstanceManagerPool", "exception happen in preloadPerformanceListener.onFailed");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int errorCode, String desc, Exception e) {
            UiThreadUtil.assertOnUiThread();

            RNLogHolder.e("ReactInstanceManagerPool", "create react instance failed caused by " + errorCode + ", detail:" + desc);


            // Only unknown errors are tracked; known codes such as network or timeout failures are
            // only logged.
            if (CODE_UNKNOWN == errorCode) {

                StateTracker tracker = StateTracker.getPreloadStateTracker();
                Map<String, String> params = new HashMap<>(2);
                params.put("message", e == null ? "" : e.getMessage());
                params.put("stack", StackTraceHelper.getStackTrace(e));
                tracker.trackError(params);
            }


            // The caller hears of the failure before the next queued build starts.
            if (null != listener) {
                try {
                    listener.onFailed(errorCode, desc, e);
                } catch (Exception e1) {
                    RNLogHolder.e("ReactInstanceManagerPool", "exception happen in outOnReactInstanceReadyListener.onFailed");
                    e1.printStackTrace();
                }
            }

            // With nothing queued, the build chain stops; a failure never starts a refill.
            startNextPendingRequest();


            // Performance listeners receive failures even for pool preloads that have no caller
            // listener.
            if (null != buildCompletionListener) {
                try {
                    buildCompletionListener.onFailed(baseJs, sdkVersion, errorCode, desc, e);
                } catch (Exception ex) {
                    RNLogHolder.e("ReactInstanceManagerPool", "exception happen in preloadPerformanceListener.onFailed");
                    ex.printStackTrace();
                }
            }
        }
    }

}
