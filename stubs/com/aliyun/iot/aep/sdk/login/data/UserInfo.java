// Stand-in for the sign-in SDK's user profile: a snapshot of the signed-in stand-in cloud account.
package com.aliyun.iot.aep.sdk.login.data;

public class UserInfo {
    public String userId;
    public String userPhone;
    public String userNick;
    public String userAvatarUrl;
    public String userEmail;
    public String mobileLocationCode;

    @Override
    public String toString() {
        return "UserInfo{" + userId + ", " + userPhone + ", " + userNick + ", " + userAvatarUrl + "}";
    }
}
