/*
 * Handles a nickname change. rename reads the name from the view, rejects a null or empty value,
 * shows loading, and passes the name to mApiManager.userNicknameEditing; the callback dismisses
 * loading and then reports success or shows a failure toast. geta goes straight to the OpenAccount
 * UI service instead, sending displayName through updateProfile. It refreshes the login session
 * before it calls the caller's callback. createModule supplies an EditNickModel.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Presenter;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.BasePresenter;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.callback.ApiAliSet;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract.EditNickContract;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Model.EditNickModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class EditUserNamePresenter extends BasePresenter<EditNickContract.mode, EditNickContract.view> implements EditNickContract.presenter {

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this presenter.
     */
    Handler mHandler = new Handler();


    @Override
    protected EditNickContract.mode createModule() {
        return new EditNickModel();
    }

    public void geta(Context context,String name, ApiAliSet<OpenAccountSession,String> callback){
        // The map holds one entry, displayName, which is the only profile field this call changes.
        Map<String,Object> map=new LinkedHashMap<>();
        map.put("displayName",name);
        Log.e("EditUserNamePresenter", "geta==" + name);
        OpenAccountUIService oas=OpenAccountSDK.getService(OpenAccountUIService.class);
        oas.updateProfile(context, map, new LoginCallback() {
            @Override
            public void onSuccess(final OpenAccountSession openAccountSession) {
                // This Handler binds to the Looper of whichever thread runs onSuccess. That thread
                // must have a Looper or the constructor throws. The refresh is queued rather than
                // run inline.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is reported only once the session refresh finishes. A failed
                        // refresh still reaches onError, with an empty error string and code 1,
                        // even though updateProfile itself succeeded.
                        LoginBusiness.refreshSession(true, new IRefreshSessionCallback() {
                            @Override
                            public void onRefreshSuccess() {
                                callback.onSuccess(openAccountSession,"昵称修改完成");
                            }
                            @Override
                            public void onRefreshFailed() {
                                callback.onError("","昵称修改失败",1);
                            }
                        });
                    }
                });



            }

            @Override
            public void onFailure(int i, String s) {
                // The SDK's message and code are passed through, with a fixed display message.
                callback.onError(s,"昵称修改失败",i);

            }
        });
    }


    @Override
    public void rename() {
        // A null name returns silently with no toast. An empty string shows a toast. A
        // whitespace-only name passes both checks.
        String name=getView().getName();
        if(name!=null){
            if(name.equals("")){
                getView().showToast("请填写昵称");
                return ;
            }
        }else {
            return ;
        }
        getView().showLoading("昵称修改中");
        // The name is read from the view a second time here, not taken from the checked local.
        mApiManager.userNicknameEditing(getView().getMContext(), getView().getName(), new ApiAliSet<OpenAccountSession, String>() {
            @Override
            public void onSuccess(OpenAccountSession openAccountSession, String showMassage) {
                // Both outcomes dismiss loading first. The error path ignores the callback's
                // message and shows a fixed toast.
                getView().dismissLoading();
                getView().success();
            }

            @Override
            public void onError(String error, String showMassage, int errorCode) {
                getView().dismissLoading();
                getView().showToast("昵称修改失败");
            }
        });
    }
}
