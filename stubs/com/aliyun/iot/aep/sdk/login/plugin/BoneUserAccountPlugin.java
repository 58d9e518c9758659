// Stand-in for the sign-in SDK's JS-bridge plugin: lets a web/RN page read the signed-in account.
package com.aliyun.iot.aep.sdk.login.plugin;

import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.methodexport.BaseBonePlugin;
import com.aliyun.alink.sdk.jsbridge.methodexport.MethodExported;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

import org.json.JSONObject;

public class BoneUserAccountPlugin extends BaseBonePlugin {

    /** Answers {isLogin, userId, phone, nickName, avatarUrl}. */
    @MethodExported
    public void getCurrentAccount(JSONObject params, BoneCallback callback) {
        UserInfo info = LoginBusiness.getUserInfo();
        JSONObject result = new JSONObject();
        try {
            result.put("isLogin", LoginBusiness.isLogin());
            if (info != null) {
                result.put("userId", info.userId);
                result.put("phone", info.userPhone);
                result.put("nickName", info.userNick);
                result.put("avatarUrl", info.userAvatarUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.success(result);
    }
}
