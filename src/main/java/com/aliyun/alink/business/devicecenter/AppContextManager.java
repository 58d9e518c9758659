package com.aliyun.alink.business.devicecenter;

import android.content.Context;

/**
 * The application context the device center works with, set by the entry points that get one.
 */
public class AppContextManager {
    private static final AppContextManager INSTANCE = new AppContextManager();
    private Context appContext = null;

    public static AppContextManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }
}
