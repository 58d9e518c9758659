// Stands in for the local-bus (ALCS LPBS) SDK: the local bus's auth provider (session keys by path).
package com.aliyun.alink.linksdk.alcs.lpbs.component.auth;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;

public interface IAuthProvider {
    void queryAuthInfo(PalDeviceInfo info, String authPath, Object params, IAuthProviderListener listener);
}
