// Stands in for the local-bus (ALCS LPBS) SDK: the phone's side of local-bus auth, made over its context (nothing here reads it).
package com.aliyun.alink.linksdk.alcs.lpbs.bridge.auth.impl;

import android.content.Context;

public class AndroidAuthContext {
    public AndroidAuthContext(Context context) {
    }
}
