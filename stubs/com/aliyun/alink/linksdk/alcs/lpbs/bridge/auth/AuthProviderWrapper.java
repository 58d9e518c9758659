// Stands in for the local-bus (ALCS LPBS) SDK: the default auth provider over the phone's auth context. It
// holds no device keys: every query is answered with no auth info.
package com.aliyun.alink.linksdk.alcs.lpbs.bridge.auth;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.auth.impl.AndroidAuthContext;
import com.aliyun.alink.linksdk.alcs.lpbs.component.auth.IAuthProvider;
import com.aliyun.alink.linksdk.alcs.lpbs.component.auth.IAuthProviderListener;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;

public class AuthProviderWrapper implements IAuthProvider {
    public AuthProviderWrapper(AndroidAuthContext authContext) {
    }

    public void queryAuthInfo(PalDeviceInfo info, String authPath, Object params, IAuthProviderListener listener) {
        if (listener != null) listener.onComplete(info, null);
    }
}
