/*
 * Builds a React Native instance for a plugin and holds it so it can be reused. The Builder looks
 * up the plugin's bundle file in the cache, builds a ReactInstanceManager that loads that file,
 * starts the context on the UI thread and blocks until it is initialized. It then waits for the
 * BoneBootStrap native module to report that the SDK has loaded, and only then wraps the manager.
 * On any failure build returns null and leaves errorCode and exception on the Builder. The wrapper
 * keeps the manager, its plugin id and a swappable exception holder until onDestroy releases them.
 */
package com.aliyun.alink.alirn.preload.wrapper;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.aliyun.alink.alirn.RNGlobalConfig;
import com.aliyun.alink.alirn.cache.Cache;
import com.aliyun.alink.alirn.cache.CacheCallback;
import com.aliyun.alink.alirn.cache.CacheHolder;
import com.aliyun.alink.alirn.launch.LaunchOptionsFactoryHolder;
import com.aliyun.alink.alirn.log.RNLogHolder;
import com.aliyun.alink.alirn.performancetrack.StateTracker;
import com.aliyun.alink.alirn.rnpackage.alinkcore.ALinkCorePackage;
import com.aliyun.alink.alirn.rnpackage.alinkcore.nativemodules.bone.BoneBootStrap;
import com.aliyun.alink.alirn.rnpackage.biz.BizPackageHolder;
import com.aliyun.alink.sdk.alirn.DefaultExceptionHandler;
import com.aliyun.alink.sdk.alirn.ExceptionHandlerHolder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class ReactInstanceManagerWrapper {
    /**
     * Holds the Builder's pluginId; matchBaseJs compares callers' ids against it.
     */
    private String baseJs;
    public OnReactInstanceReadyListener readyListener;
    private ReactInstanceManager instanceManager;
    /**
     * The same holder was installed as the manager's native-module exception handler, so
     * setNativeModuleCallExceptionHandler redirects errors without rebuilding the manager.
     */
    private ExceptionHandlerHolder exceptionHolder;

    public static Builder builder() {
        return new Builder();
    }

    private ReactInstanceManagerWrapper(String baseJs, OnReactInstanceReadyListener readyListener, ReactInstanceManager instanceManager, ExceptionHandlerHolder exceptionHolder) {
        this.baseJs = baseJs;
        this.readyListener = readyListener;
        this.instanceManager = instanceManager;
        this.exceptionHolder = exceptionHolder;
    }

    public ReactInstanceManager getInstanceManager() {
        return instanceManager;
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler) {
        exceptionHolder.setHandler(nativeModuleCallExceptionHandler);
    }

    /**
     * releaseHost runs first because it needs the live manager and its current activity; after
     * this, available() returns false and the wrapper cannot be reused.
     */
    public void onDestroy() {
        releaseHost();
        if (instanceManager != null) {
            instanceManager.destroy();
            instanceManager = null;
        }
        exceptionHolder.setHandler(null);
        exceptionHolder = null;
    }

    /**
     * True only while a context exists and its catalyst instance is still active, so a manager
     * whose bridge has died counts as unusable.
     */
    public boolean available() {
        if (instanceManager == null) {
            return false;
        }
        ReactContext reactContext = instanceManager.getCurrentReactContext();
        return reactContext != null && reactContext.hasActiveCatalystInstance();
    }

    public String getBaseJs() {
        return baseJs;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a wrapper built with a null pluginId matches
     * a null target.
     */
    public boolean matchBaseJs(String targetBaseJs) {
        return TextUtils.equals(targetBaseJs, baseJs);
    }

    /**
     * Brings the host lifecycle down before destroy, and does nothing if there is no context or no
     * attached activity.
     */
    private void releaseHost() {
        exceptionHolder.setHandler(null);
        if (instanceManager != null) {
            ReactContext reactContext = instanceManager.getCurrentReactContext();
            if (reactContext == null) {
                return;
            }
            Activity activity = reactContext.getCurrentActivity();
            if (activity == null) {
                return;
            }
            // After onHostPause the manager moves to BEFORE_RESUME, so a resumed instance is
            // paused and then also destroyed by the second check, while one that was never resumed
            // is only destroyed.
            if (LifecycleState.RESUMED == instanceManager.getLifecycleState()) {
                instanceManager.onHostPause(activity);
            }
            if (LifecycleState.BEFORE_RESUME == instanceManager.getLifecycleState()) {
                instanceManager.onHostDestroy(activity);
            }
        }
    }

    public static class Builder {
        /**
         * Set to 2 when no usable bundle file is found, 3 on a timeout or failure while waiting
         * for the context or the SDK, and 4 when the context exists but its catalyst instance is
         * no longer active. Read it together with exception after build returns null.
         */
        public int errorCode;
        public Exception exception;
        public String errorMessage;
        String pluginId;
        String version;
        Application application;
        OnReactInstanceReadyListener readyListener;
        CacheHolder cacheHolder;
        BizPackageHolder bizPackageHolder;
        LaunchOptionsFactoryHolder launchOptionsFactoryHolder;

        Builder() {
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setPluginId(String pluginId) {
            this.pluginId = pluginId;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setReadyListener(OnReactInstanceReadyListener readyListener) {
            this.readyListener = readyListener;
            return this;
        }

        public Builder setBizPackageHolder(BizPackageHolder bizPackageHolder) {
            this.bizPackageHolder = bizPackageHolder;
            return this;
        }

        public Builder setCacheHolder(CacheHolder cacheHolder) {
            this.cacheHolder = cacheHolder;
            return this;
        }

        public Builder setLaunchOptionsFactoryHolder(LaunchOptionsFactoryHolder launchOptionsFactoryHolder) {
            this.launchOptionsFactoryHolder = launchOptionsFactoryHolder;
            return this;
        }

        // 同步获取插件详情(最多等待30秒),并返回entryUrl对应的jsbundle本地文件地址
        private String getDownloadedBundleFile(String code, String version) {
            RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "getDownloadedBundleFile Start:" + code);
            Cache cache = this.cacheHolder.getCache();
            final SimpleSettableFuture<String> simpleSettableFuture = new SimpleSettableFuture<>();
            cache.getPluginSpecAsync(this.application, code, new CacheCallback() {
                @Override
                public void onFileReady(String pluginDetail) {
                    simpleSettableFuture.set(pluginDetail);
                }
            });
            String downloadedFileLocal = null;
            try {
                // A timeout, an exception set on the future, or a JSON parse error all end in the
                // catch, so the method returns null and build then reports errorCode 2.
                String pluginDetail = simpleSettableFuture.getOrThrow(30, TimeUnit.SECONDS);
                if (TextUtils.isEmpty(pluginDetail)) {
                    RNLogHolder.e("ReactInstanceManagerWrapper.Builder", "failed to get plugin detail");
                    return null;
                }
                JSONObject pluginJSONObject = new JSONObject(pluginDetail);
                String entryUrl = pluginJSONObject.optString("entryUrl");
                // optString returns an empty string when entryUrl is absent, and that empty string
                // is still passed to the cache as the lookup key.
                downloadedFileLocal = cache.getCacheFile(this.application, entryUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "getDownloadedBundleFile End:" + downloadedFileLocal);
            return downloadedFileLocal;
        }

        // 初始化ReactInstanceManager,并在UI线程执行createReactContextInBackground.
        // 获取ReactInstanceManager时会阻塞等待(最多10秒),失败时返回null.
        private ReactInstanceManager createReactInstanceManager(final String code, final String bundleFileLocal, BizPackageHolder bizPackageHolder, final ExceptionHandlerHolder exceptionHolder) {
            ReactInstanceManagerBuilder instanceManagerBuilder = ReactInstanceManager.builder();
            // Developer support is off, and the bundle is read from the local file, with code as
            // its source URL. The manager starts in BEFORE_RESUME because no activity is attached
            // yet.
            instanceManagerBuilder
                    .setApplication(this.application)
                    .setUseDeveloperSupport(false)
                    .setJSBundleLoader(JSBundleLoader.createCachedBundleFromNetworkLoader(code, bundleFileLocal))
                    .setNativeModuleCallExceptionHandler(exceptionHolder)
                    .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);
            instanceManagerBuilder.addPackage(new MainReactPackage());
            instanceManagerBuilder.addPackage(new ALinkCorePackage());
            // With no holder given, a fresh BizPackageHolder supplies the default biz package, so
            // every manager gets the same three packages.
            if (bizPackageHolder == null) {
                bizPackageHolder = new BizPackageHolder();
            }
            instanceManagerBuilder.addPackage(bizPackageHolder.getBizPackage());
            RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "create ReactInstanceManager");
            final ReactInstanceManager reactInstanceManager = instanceManagerBuilder.build();
            // Exactly one of three things completes this future: onReactContextInitialized, the
            // missing-file branch below, or the DefaultExceptionHandler, which is handed this same
            // future.
            final SimpleSettableFuture<ReactInstanceManager> simpleSettableFuture = new SimpleSettableFuture<>();
            // 插入自定义的exceptionHolder
            DevSupportManager devSupportManager = reactInstanceManager.getDevSupportManager();
            Class devSupportManagerClass = devSupportManager.getClass();
            try {
                // Replaces the DevSupportManager's private default handler by field name. If that
                // field is not found, the exception is only printed and the default handler stays
                // in place.
                Field exceptionHandlerField = devSupportManagerClass.getDeclaredField("mDefaultNativeModuleCallExceptionHandler");
                exceptionHandlerField.setAccessible(true);
                exceptionHandlerField.set(devSupportManager, new DefaultExceptionHandler(exceptionHolder, simpleSettableFuture));
            } catch (Exception e) {
                e.printStackTrace();
            }
            reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    simpleSettableFuture.set(reactInstanceManager);
                }
            });
            // React Native requires createReactContextInBackground to run on the UI thread.
            // Because build blocks its caller, calling build from the UI thread would keep this
            // runnable from running until the 10-second wait times out.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StateTracker.getPreloadStateTracker().track("load");
                    // The file is checked again here because it can be deleted between build's
                    // check and this posted runnable running.
                    if (Builder.isFileAvailable(bundleFileLocal)) {
                        RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "createReactContextInBackground Start");
                        reactInstanceManager.createReactContextInBackground();
                    } else {
                        RNLogHolder.e("ReactInstanceManagerWrapper.Builder", "file has been deleted! file:" + bundleFileLocal);
                        simpleSettableFuture.setException(new Exception("file has been deleted! "));
                    }
                }
            });
            ReactInstanceManager readyReactInstanceManger = null;
            RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "get ReactInstanceManager Start");
            try {
                // Blocks for at most 10 seconds. On a timeout or an exception set on the future,
                // the half-built manager is destroyed and null is returned with errorCode 3.
                readyReactInstanceManger = simpleSettableFuture.getOrThrow(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
                this.errorCode = 3;
                this.exception = e;
                destroyOnUiThread(reactInstanceManager);
            }
            RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "get ReactInstanceManager End: readyReactInstanceManger = " + readyReactInstanceManger);
            return readyReactInstanceManger;
        }

        /**
         * Returns false without touching errorCode when the module is missing, interrupted or
         * failed; only a timeout sets errorCode 3.
         */
        private boolean waitSDKLoadCompleted(ReactContext reactContext) {
            boolean b = false;
            RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "wait onSDKLoadCompleted Start");
            BoneBootStrap bone = reactContext.getNativeModule(BoneBootStrap.class);
            if (bone != null) {
                try {
                    bone.waitSDKLoadCompletedReady();
                    RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "received onSDKLoadCompleted");
                    b = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    this.errorCode = 3;
                    this.exception = e;
                }
            }
            RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "wait onSDKLoadCompleted End:" + b);
            return b;
        }

        private static boolean isFileAvailable(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            try {
                File file = new File(filePath);
                RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "checkFileAcailable");
                // A null or empty path, a directory, an unreadable file or a zero-length file all
                // return false.
                return file.isFile() && file.canRead() && file.exists() && file.length() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * ReactInstanceManager.destroy must run on the UI thread, so failure paths on the blocking
         * build thread post it instead of calling it directly.
         */
        private static void destroyOnUiThread(final ReactInstanceManager manager) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.destroy();
                }
            });
        }

        /**
         * Blocks the calling thread for up to 30 seconds for plugin details and 10 seconds for the
         * context, plus the BoneBootStrap wait. It returns a wrapper only when every stage
         * succeeds, and it tracks each stage on the shared preload StateTracker, which it resets
         * first.
         */
        public ReactInstanceManagerWrapper build() {
            RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "build Start");
            StateTracker stateTracker = StateTracker.getPreloadStateTracker();
            stateTracker.reset();
            stateTracker.track("begin");
            String file = getDownloadedBundleFile(this.pluginId, this.version);
            RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "checkFileAvailable start:" + file);
            if (!isFileAvailable(file)) {
                this.errorCode = 2;
                return null;
            }
            RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "checkFileAvailable, file exists.");
            StateTracker.getPreloadStateTracker().track("waitingUIThreadToLoad");
            ExceptionHandlerHolder exceptionHolder = new ExceptionHandlerHolder();
            ReactInstanceManager reactInstanceManager = createReactInstanceManager(this.pluginId, file, this.bizPackageHolder, exceptionHolder);
            // createReactInstanceManager has already set errorCode 3 and destroyed the manager, so
            // this branch only logs.
            if (reactInstanceManager == null) {
                RNLogHolder.e("ReactInstanceManagerWrapper.Builder", "readyReactInstanceManger = null");
                return null;
            }
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            // A manager can be returned from the future while its context is gone, for example
            // when the context failed soon after it was set up. exceptionHolder then carries the
            // recorded exception.
            if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
                RNLogHolder.e("ReactInstanceManagerWrapper.Builder", "readyReactInstanceManger has been destroyed" + reactInstanceManager);
                this.errorCode = 4;
                this.exception = exceptionHolder.getException();
                destroyOnUiThread(reactInstanceManager);
                return null;
            }
            // 等待BoneBootStrap通知SDK加载完成
            StateTracker.getPreloadStateTracker().track("waitingSDKReady");
            boolean isSDKLoaded = waitSDKLoadCompleted(reactContext);
            // If the bridge has died, errorCode becomes 4. Otherwise the code left by
            // waitSDKLoadCompleted stands, which is 3 on a timeout. In both cases the manager is
            // destroyed so it is not leaked.
            if (!isSDKLoaded) {
                RNLogHolder.e("ReactInstanceManagerWrapper.Builder", "failed to receive onSDKLoadCompleted");
                if (!reactContext.hasActiveCatalystInstance()) {
                    RNLogHolder.e("ReactInstanceManagerWrapper.Builder", "readyReactInstanceManger has been destroyed" + reactInstanceManager);
                    this.errorCode = 4;
                    this.exception = exceptionHolder.getException();
                }
                destroyOnUiThread(reactInstanceManager);
                return null;
            }
            StateTracker.getPreloadStateTracker().track("end");
            RNLogHolder.d("ReactInstanceManagerWrapper.Builder", "build End");
            return new ReactInstanceManagerWrapper(this.pluginId, this.readyListener, reactInstanceManager, exceptionHolder);
        }
    }
}
