/*
 * Handles setting the head image. toSetHead shows a popup whose two actions ask the view to take a
 * picture or open the gallery. uploadHead sends a compressed image path and keys through
 * mApiManager. On success, the returned URL is loaded into the view's image view. On failure, a
 * fixed toast is shown. createModule supplies a UserDataModel.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Presenter;

import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.BasePresenter;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.callback.ApiAliSet;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract.UserDataContract;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Model.UserDataModel;

public class UserDataPresenter extends BasePresenter<UserDataContract.mode, UserDataContract.view> implements UserDataContract.presenter {


    @Override
    protected UserDataContract.mode createModule() {
        return new UserDataModel();
    }

    @Override
    public void uploadHead(final String compressPath, String keys) {
        // Loading is shown before the request, and both callbacks dismiss it.
        getView().showLoading("头像设置");
        mApiManager.uploadHead(getContext(),compressPath, keys, new ApiAliSet<String, String>() {
            @Override
            public void onSuccess(String url, String showMassage) {
                // The order on success is: load the URL into the view's image view, signal
                // success, then dismiss loading.
                getView().initIcon(getView().getImageView(), url);
                getView().success();
                getView().dismissLoading();

            }

            @Override
            public void onError(String error, String showMassage, int errorCode) {
                getView().dismissLoading();
                // The callback's error and message are ignored. The toast text is fixed.
                getView().showToast("设置失败");
            }
        });


    }

    @Override
    public void toSetHead() {

        // The popup is built on the view's activity. The two choice items delegate to the view,
        // and the cancel item has no click listener.
        PopWindow popWindow = new PopWindow.Builder(getView().getThisActivity())
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .addItemAction(new PopItemAction("拍照", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        getView().takingPictures();
                    }
                }))
                .addItemAction(new PopItemAction("从相册选择", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        getView().gallery();
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();
        popWindow.show();
    }
}
