// Stand-in for the credential SDK's manager: tells the identity of the signed-in stand-in cloud account
// and registers the listeners the cloud calls (on its network thread) when it invalidates the session.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;

import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;

import java.util.Map;

public class IoTCredentialManageImpl {
    private static final IoTCredentialManageImpl INSTANCE = new IoTCredentialManageImpl();

    public static IoTCredentialManageImpl getInstance(Application application) {
        return INSTANCE;
    }

    /** Adds the listener (once); the list ends with the session (logout). */
    public void setIotCredentialListenerList(IoTTokenInvalidListener listener) {
        StandInCloud.get().addTokenInvalidListener(listener);
    }

    public String getIoTIdentity() {
        Map<String, Object> account = StandInCloud.get().account(StandInCloud.get().appToken());
        return account == null ? null : (String) account.get("identityId");
    }
}
