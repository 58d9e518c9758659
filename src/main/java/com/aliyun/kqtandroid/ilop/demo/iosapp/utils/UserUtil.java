/*
 * Reads the logged-in user's display name from the login SDK and logs a few profile fields along
 * the way.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils;

import android.text.TextUtils;
import android.util.Log;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

public class UserUtil {

    /***
     * 获取登录成功后的用户名，
     * 返回 null 时表示没有登录
     * @return
     */
    public static String  getUserNick( ){
        // Stays null only when no user is logged in; once a user is logged in, the result is never
        // null.
        String userNick = null ;

        if ( LoginBusiness.isLogin()){
            UserInfo userInfo = LoginBusiness.getUserInfo();

            // A logged-in user without user info yields an empty string.
            userNick= "";
            if ( userInfo  != null ){
                // Picks the first non-empty value among nick, phone and email. For example, with
                // an empty nick and a set phone, the phone is returned; with all three empty, a
                // fixed placeholder text is returned.
                if(!TextUtils.isEmpty(userInfo.userNick)){
                    userNick  = userInfo.userNick;
                }else if(!TextUtils.isEmpty(userInfo.userPhone)){
                    userNick  = userInfo.userPhone;
                }else if(!TextUtils.isEmpty(userInfo.userEmail)){
                    userNick  = userInfo.userEmail;
                }else{
                    userNick = "未获取到用户名";
                }

               //个人信息获取示例

                if(!TextUtils.isEmpty(userInfo.mobileLocationCode)) {
                    // These logs only report fields and do not change the result.
                    Log.e("用户信息","userInfo.mobileLocationCode="+userInfo.mobileLocationCode);
                } else {
                    Log.e("用户信息","userInfo.mobileLocationCode=null");
                }

                if(!TextUtils.isEmpty(userInfo.userAvatarUrl)) {
                    Log.e("用户信息","userInfo.userAvatarUrl="+userInfo.userAvatarUrl);
                } else {
                    Log.e("用户信息","userInfo.userAvatarUrl=null");
                }

                if(!TextUtils.isEmpty(userInfo.userNick)) {
                    Log.e("用户信息","userInfo.userNick="+userInfo.userNick);
                } else {
                    Log.e("用户信息","userInfo.userNick=null");
                }


            }
        }
        return userNick;
    }
}
