/*
 * Fronts an AliApiHelper for profile changes and adds image upload. The three profile methods
 * delegate straight to the wrapped helper, while uploadHead sends a local file through UploadUtil
 * and, on success, passes the resulting address to the helper's uploadHeadUrl. The wrapped helper
 * is fixed at construction and shared by all calls.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.utils.helper;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.UploadUtil;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.callback.ApiAliSet;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.callback.ApiSevenCattle;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.utils.UrlUtil;
import com.qiniu.android.http.ResponseInfo;

public class ApiManagers implements AliApiHelper, ApiSevenCattle {
    /**
     * Created on the thread that constructs this object, so that thread needs a Looper; uploadHead
     * uses it to run the follow-up avatar update there.
     */
    private Handler mHandler = new Handler();

    private AliApiHelper mAliApiHelper;

    public ApiManagers(AliApiHelper aliApiHelper) {
        mAliApiHelper = aliApiHelper;
    }

    /**
     * 设置用户的头像
     */
    @Override
    public void uploadHeadUrl(final Context context, final String keys, final ApiAliSet<String, String> callback) {
        mAliApiHelper.uploadHeadUrl(context, keys, callback);
    }


    /**
     * 用户昵称编辑
     */
    public void userNicknameEditing(final Context context, final String nickname, final ApiAliSet<OpenAccountSession, String> callback) {
        mAliApiHelper.userNicknameEditing(context, nickname, callback);
    }

    public void updateProfile(final Context context, final String key, final String value, final ApiAliSet<OpenAccountSession, String> callback) {
        mAliApiHelper.updateProfile(context, key, value, callback);
    }

    @Override
    public void uploadHead(Context context, final String path, String keys, final ApiAliSet<String, String> callback) {
        // The uploader is initialised with its keys before every upload, not just once.
        UploadUtil.init(UploadUtil.AccessKey, UploadUtil.SecretKey);
        UploadUtil.uploadPic(path, keys, new UploadUtil.UploadCallBack() {
            @Override
            public void success(final String url) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, an upload result of avatar/1.png becomes
                        // ACCUNT_FROFILE_ADDR followed by avatar/1.png before it is stored as the
                        // avatar URL.
                        mAliApiHelper.uploadHeadUrl(context, UrlUtil.ACCUNT_FROFILE_ADDR + url, callback);
                    }
                });
            }

            @Override
            public void fail(String key, ResponseInfo info) {
                // Called directly rather than through mHandler, with the failed key, an empty
                // display message and code 0; the ResponseInfo details are not passed on.
                callback.onError(key, "", 0);
            }
        });
    }
}
