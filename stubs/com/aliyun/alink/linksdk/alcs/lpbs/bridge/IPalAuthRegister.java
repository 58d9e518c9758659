// Stands in for the local-bus (ALCS LPBS) SDK: where the local bus hands a plugin its auth provider.
package com.aliyun.alink.linksdk.alcs.lpbs.bridge;

import com.aliyun.alink.linksdk.alcs.lpbs.component.auth.IAuthProvider;

public interface IPalAuthRegister {
    boolean setAuthProvider(IAuthProvider provider);
    IAuthProvider getProvider();
}
