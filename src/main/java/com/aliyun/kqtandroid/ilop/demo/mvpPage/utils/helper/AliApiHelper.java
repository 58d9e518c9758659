/*
 * Declares the account profile operations the app uses: storing an avatar URL, changing the
 * nickname, and writing one arbitrary profile field, each reporting back through an ApiAliSet
 * callback.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.utils.helper;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.callback.ApiAliSet;

public interface  AliApiHelper {

    void uploadHeadUrl(Context context, String keys, ApiAliSet<String, String> callback);

    void userNicknameEditing(Context context, String keys, ApiAliSet<OpenAccountSession, String> callback);

    void updateProfile(Context context, String key, String value, ApiAliSet<OpenAccountSession, String> callback);
}
