// Stand-in for the IoT cloud API client's wrapper that hands a callback over to the main (UI) thread.
package com.aliyun.iot.aep.sdk.apiclient.callback;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public class IoTUIThreadCallback implements IoTCallback {
    private final IoTCallback callback;

    public IoTUIThreadCallback(IoTCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(final IoTRequest request, final Exception e) {
        post(new Runnable() { public void run() { callback.onFailure(request, e); } });
    }

    @Override
    public void onResponse(final IoTRequest request, final IoTResponse response) {
        post(new Runnable() { public void run() { callback.onResponse(request, response); } });
    }

    /** Runs on the main looper; where there is none (plain JVM), runs at once. */
    public static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) r.run(); else new Handler(main).post(r);
    }
}
