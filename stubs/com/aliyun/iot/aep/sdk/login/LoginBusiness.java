// Stand-in for the sign-in SDK: signs in to the stand-in cloud with the account named by the setting
// "standin.account" (system property, a phone number, default 13800000000; an unknown number is
// registered on first login). Callbacks arrive on the main thread.
package com.aliyun.iot.aep.sdk.login;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTUIThreadCallback;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

import java.util.Map;

public class LoginBusiness {
    /** Profile as of the last login or refresh, and the session it belongs to. */
    private static UserInfo userInfo;
    private static String userInfoToken;

    public static boolean isLogin() {
        return StandInCloud.get().appToken() != null;
    }

    public static UserInfo getUserInfo() {
        String token = StandInCloud.get().appToken();
        return token != null && token.equals(userInfoToken) ? userInfo : null;
    }

    public static void login(final ILoginCallback callback) {
        final String phone = System.getProperty("standin.account", "13800000000");
        final String token = StandInCloud.get().signIn(phone);
        if (token != null) keep(token);
        IoTUIThreadCallback.post(new Runnable() {
            public void run() {
                if (token != null) callback.onLoginSuccess();
                else callback.onLoginFailed(400, "手机号格式错误: " + phone);
            }
        });
    }

    public static void logout(final ILogoutCallback callback) {
        StandInCloud.get().signOut();
        userInfo = null;
        userInfoToken = null;
        IoTUIThreadCallback.post(new Runnable() {
            public void run() { callback.onLogoutSuccess(); }
        });
    }

    /** Re-reads the profile from the cloud; fails when the session was ended (e.g. signed in elsewhere). */
    public static void refreshSession(boolean force, final IRefreshSessionCallback callback) {
        final String token = StandInCloud.get().appToken();
        final boolean ok = token != null && keep(token);
        IoTUIThreadCallback.post(new Runnable() {
            public void run() {
                if (ok) callback.onRefreshSuccess(); else callback.onRefreshFailed();
            }
        });
    }

    private static boolean keep(String token) {
        Map<String, Object> account = StandInCloud.get().account(token);
        if (account == null) return false;
        UserInfo info = new UserInfo();
        info.userId = (String) account.get("identityId");
        info.userPhone = (String) account.get("phone");
        info.userNick = (String) account.get("nickName");
        info.userAvatarUrl = (String) account.get("avatarUrl");
        info.userEmail = (String) account.get("email");
        info.mobileLocationCode = "86";
        userInfo = info;
        userInfoToken = token;
        return true;
    }
}
