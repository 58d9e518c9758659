// Stands in for the local-bus (ALCS LPBS) SDK: the phone's side of local-bus auth (its application context).
package com.aliyun.alink.linksdk.alcs.lpbs.bridge.auth.impl;

import android.content.Context;

public class AndroidAuthContext {
    private final Context context;

    public AndroidAuthContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
