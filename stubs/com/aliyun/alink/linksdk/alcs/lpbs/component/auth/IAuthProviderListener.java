// Stands in for the local-bus (ALCS LPBS) SDK: the answer of an auth provider.
package com.aliyun.alink.linksdk.alcs.lpbs.component.auth;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;

public interface IAuthProviderListener {
    void onComplete(PalDeviceInfo info, Object result);
}
