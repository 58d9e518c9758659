/*
 * Contract whose view reports success and opens another Activity class; the model is empty and the
 * presenter adds nothing to the base lifecycle.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract;

import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBaseModel;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBaseView;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBasepresenter;

public interface MainEFContract {
    interface view extends IBaseView {
        void success();
        void toActvity(Class a);
    }

    interface mode extends IBaseModel {
    }

    interface presenter extends IBasepresenter<MainEFContract.view> {
    }
}
