// Stand-in for the shared Bone bridge core: posts a call to the main thread and runs it there with the next invoker.
package com.aliyun.iot.aep.sdk.bridge.invoker;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

public class AsyncBoneInvoker implements BoneInvoker {
    private final BoneInvoker next;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    public AsyncBoneInvoker(BoneInvoker next) {
        this.next = next;
    }

    @Override
    public void invoke(final JSContext context, final BoneCall call, final BoneCallback syncCallback, final BoneCallback asyncCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) next.invoke(context, call, syncCallback, asyncCallback);
            }
        });
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
