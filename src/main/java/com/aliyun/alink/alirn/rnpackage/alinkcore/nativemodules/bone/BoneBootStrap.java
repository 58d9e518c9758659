/*
 * Passes two readiness signals from React Native JavaScript to native code. JavaScript calls
 * onSDKLoadCompleted and onRenderCompleted. Native callers either block in
 * waitSDKLoadCompletedReady or register a RenderCompletedListener. Each signal is kept as an
 * AtomicBoolean flag plus a wake-up (a settable future or a listener), so a native caller that
 * arrives before or after the signal still sees it.
 */
package com.aliyun.alink.alirn.rnpackage.alinkcore.nativemodules.bone;

import com.aliyun.alink.alirn.log.RNLogHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.facebook.react.module.annotations.ReactModule;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@ReactModule(name = "RCTBoneBootStrap")
public class BoneBootStrap extends ReactContextBaseJavaModule {
    static final String TAG = "BoneBootStrap";

    public interface RenderCompletedListener {
        void onCompleted();
    }

    /**
     * Set only after the future is completed, so a waiter that reads false here still finds a
     * future that is or will be set.
     */
    AtomicBoolean sdkLoadReady = new AtomicBoolean(false);
    /**
     * Becomes null after the first successful wait, and waiters treat null as nothing left to wait
     * for.
     */
    SimpleSettableFuture<Boolean> waitingSDKLoadCompletedFuture = new SimpleSettableFuture<Boolean>();

    AtomicBoolean renderCompleted = new AtomicBoolean(false);
    RenderCompletedListener renderCompletedListener;

    public BoneBootStrap(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RCTBoneBootStrap";
    }

    @ReactMethod
    public void onSDKLoadCompleted() {
        RNLogHolder.d(TAG, "onSDKLoadCompleted");
        if (null != waitingSDKLoadCompletedFuture) {
            waitingSDKLoadCompletedFuture.set(true);
        }
        sdkLoadReady.set(true);
    }

    /**
     * Returns at once if the SDK already reported loaded; otherwise blocks up to 10 seconds. A
     * timeout or interrupt is rethrown to the caller.
     */
    public void waitSDKLoadCompletedReady() throws InterruptedException, java.util.concurrent.ExecutionException, java.util.concurrent.TimeoutException {
        if (sdkLoadReady.get()) {
            return;
        }

        try {
            // Read once into a local because another waiter may null the field between the check
            // and the get.
            SimpleSettableFuture<Boolean> future = waitingSDKLoadCompletedFuture;
            if (null == future) {
                return;
            }
            // 最多等待RN加载SDK 10s
            future.get(10, TimeUnit.SECONDS);
            // Dropped after a successful wait, so later calls return early at either the flag
            // check or the null check.
            waitingSDKLoadCompletedFuture = null;
        } catch (Throwable e) {
            // Passes the timeout, interrupt or execution failure on unchanged instead of wrapping
            // it.
            throw sneakyThrow(e);
        }
    }

    @ReactMethod
    public synchronized void onRenderCompleted() {
        RNLogHolder.d(TAG, "onRenderCompleted");
        if (null != renderCompletedListener) {
            renderCompletedListener.onCompleted();
        }
        renderCompleted.set(true);
    }

    public synchronized void setRenderCompletedListener(RenderCompletedListener listener) {
        renderCompletedListener = listener;
        // Render was already reported, so the new listener fires at once instead of waiting for a
        // second onRenderCompleted.
        if (renderCompleted.get()) {
            listener.onCompleted();
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
