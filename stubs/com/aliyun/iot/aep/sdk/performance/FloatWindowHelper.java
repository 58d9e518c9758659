// Stand-in for the app SDK's performance float window (FloatWindowHelper): one per application; stop() takes the window down.
package com.aliyun.iot.aep.sdk.performance;

import android.app.Application;

public class FloatWindowHelper {
    private static FloatWindowHelper instance;
    private boolean showing = true;

    public static synchronized FloatWindowHelper getInstance(Application application) {
        if (instance == null) {
            instance = new FloatWindowHelper();
        }
        return instance;
    }

    public void stop() {
        showing = false;
    }
}
