/*
 * Binds the MainEFContract view and model types to BasePresenter and adds no behaviour of its own.
 * createModule supplies a new MainEFModel.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Presenter;

import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.BasePresenter;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract.MainEFContract;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Model.MainEFModel;

public class MainEFPresenter extends BasePresenter<MainEFContract.mode, MainEFContract.view> implements MainEFContract.presenter {


    @Override
    protected MainEFContract.mode createModule() {
        return new MainEFModel();
    }
}
