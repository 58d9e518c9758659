/*
 * Binds the MainContract model and view types to BasePresenter without implementing
 * MainContract.presenter. createModule returns a new MainModel, and nothing else is added.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Presenter;

import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.BasePresenter;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract.MainContract;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Model.MainModel;

public class MvpMainPresenter extends BasePresenter<MainContract.model, MainContract.view> {
    @Override
    protected MainContract.model createModule() {
        return new MainModel();
    }


}
