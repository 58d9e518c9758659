/*
 * Implements the profile operations on top of the OpenAccount UI service. uploadHeadUrl and
 * userNicknameEditing each write one named field through updateProfile and replace its messages
 * with fixed success or failure texts. updateProfile sends a single-entry map and, after the
 * server accepts it, refreshes the login session before reporting success.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.utils.helper;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.callback.ApiAliSet;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppAliApiHelper implements AliApiHelper {

    @Override
    public void uploadHeadUrl(final Context context, final String keys,
                              final ApiAliSet<String, String> callback) {
        // The avatarUrl field is set to keys, and on success the caller gets keys back rather than
        // the session.
        updateProfile(context, "avatarUrl", keys, new ApiAliSet<OpenAccountSession, String>() {
            @Override
            public void onSuccess(OpenAccountSession t, String showMassage) {
                callback.onSuccess(keys, "头像设置成功");
            }

            @Override
            public void onError(String message, String showMassage, int errorCode) {
                callback.onError(message, "头像设置失败", errorCode);
            }
        });
    }

    @Override
    public void userNicknameEditing(final Context context, final String nickname, final ApiAliSet<OpenAccountSession, String> callback) {
        // Unlike the avatar path, success here forwards the updated session to the caller.
        updateProfile(context, "displayName", nickname, new ApiAliSet<OpenAccountSession, String>() {
            @Override
            public void onSuccess(OpenAccountSession t, String showMassage) {
                callback.onSuccess(t, "昵称修改完成");
            }

            @Override
            public void onError(String message, String showMassage, int errorCode) {
                callback.onError(message, "昵称修改失败", errorCode);
            }
        });
    }


    @Override
    public void updateProfile(Context context, String key, String value, final ApiAliSet<OpenAccountSession, String> callback) {
        // A one-entry map, so each call changes exactly one profile field.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        OpenAccountUIService oas = OpenAccountSDK.getService(OpenAccountUIService.class);
        oas.updateProfile(context, map, new LoginCallback() {
            @Override
            public void onSuccess(final OpenAccountSession session) {
                // The Handler binds to the Looper of the thread running this callback, which
                // defers the session refresh to a later turn of that thread's queue.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        LoginBusiness.refreshSession(true,
                                new IRefreshSessionCallback() {
                                    @Override
                                    public void onRefreshSuccess() {
                                        // Success is reported only after refreshSession reports
                                        // success, not when the profile update itself returns.
                                        callback.onSuccess(session, "");
                                    }

                                    @Override
                                    public void onRefreshFailed() {
                                        // A refresh failure is reported with code 1 and empty
                                        // messages, even though the profile update itself went
                                        // through.
                                        callback.onError("", "", 1);
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                // The SDK failure code and message are passed through unchanged, with an empty
                // display message.
                callback.onError(s, "", i);
            }
        });
    }
}
