/*
 * Delivers a result to the wrapped listener on the Android main thread. It calls the listener
 * directly when already on the main looper, and otherwise posts the call to the main-thread
 * handler, so onResult may return before the delegate runs. A null delegate turns onResult into a
 * no-op.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import android.os.Looper;

import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

public class MainThreadResultListener implements OnResultListener {
    private OnResultListener<String> delegate;

    public MainThreadResultListener(OnResultListener<String> listener) {
        delegate = listener;
    }

    @Override
    public void onResult(final Result result) {

        if (delegate != null) {

            if (Looper.myLooper() == Looper.getMainLooper()) {
                delegate.onResult(result);
            } else {
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onResult(result);
                    }
                });
            }
        }
    }
}
