// Stand-in for the app SDK's performance float window (FloatWindowHelper): one per application. No window
// is shown in this build, so stop() has nothing to take down.
package com.aliyun.iot.aep.sdk.performance;

import android.app.Application;

public class FloatWindowHelper {
    private static FloatWindowHelper instance;

    public static synchronized FloatWindowHelper getInstance(Application application) {
        if (instance == null) {
            instance = new FloatWindowHelper();
        }
        return instance;
    }

    public void stop() {
    }
}
