// Stand-in for the account SDK's UI service: profile updates (displayName, avatarUrl) are stored in the
// signed-in stand-in cloud account. Callbacks arrive on the main thread.
package com.alibaba.sdk.android.openaccount.ui;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTUIThreadCallback;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;

import java.util.Map;

public class OpenAccountUIService {

    public void updateProfile(Context context, Map<String, Object> profile, final LoginCallback callback) {
        final Map<String, Object> account = StandInCloud.get().updateProfile(profile);
        IoTUIThreadCallback.post(new Runnable() {
            public void run() {
                if (account != null) callback.onSuccess(new OpenAccountSession(account));
                else callback.onFailure(401, "会话已失效，请重新登录");
            }
        });
    }
}
