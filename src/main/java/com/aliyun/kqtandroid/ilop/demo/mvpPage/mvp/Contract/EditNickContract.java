/*
 * Contract for nickname editing: the view exposes and sets the entered name and signals success,
 * the model is empty, and the presenter adds rename to the attach and detach lifecycle.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract;

import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBaseModel;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBaseView;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBasepresenter;

public interface EditNickContract {
    interface view extends IBaseView {
        void success();
        void setName(String name);
        String getName();
    }

    interface mode extends IBaseModel {
    }

    interface presenter extends IBasepresenter<EditNickContract.view> {
        void rename();
    }
}
