/*
 * Contract for the main screen: the view sets up tabs, fragments and broadcasts and exposes its
 * tab image and text views, while the presenter handles logout, unsubscribing, connecting and tab
 * drawables. This presenter does not extend IBasepresenter, so it has no attach or detach methods.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract;

import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBaseModel;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBaseView;

import java.util.List;

public interface MainContract {
    interface view extends IBaseView {
        void initTab(int position);
        void initFragment();
        void initBroadcast();
        void notifyProcessing();
        void toActivity(Class aClass);
        void radioSubscribe(String url, String region);
        List<ImageView> getImageViews();
        List<TextView> getTextViews();
    }

    interface model extends IBaseModel {
    }

    interface presenter {
        void logout();
        void unsubscrbie();
        void appConnect();
        List<Integer> getImgDrawable(boolean enable);
    }
}
