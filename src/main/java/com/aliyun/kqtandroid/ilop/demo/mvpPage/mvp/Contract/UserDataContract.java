/*
 * Contract for the user data screen: the view shows nickname and phone, offers gallery or camera
 * capture, loads an image into a CircleImageView and navigates, while the presenter starts head
 * selection and uploads. This presenter does not extend IBasepresenter.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract;

import android.app.Activity;

import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBaseModel;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBaseView;

import de.hdodenhof.circleimageview.CircleImageView;

public interface UserDataContract {
    interface view extends IBaseView {
        void initNickName(String nickName);
        void gallery();
        void takingPictures();
        Activity getThisActivity();
        void success();
        void initIcon(CircleImageView iv,String path);
        CircleImageView getImageView();
        void toActivity(Class tClass);
        void initPhone(String phone);
    }

    interface mode extends IBaseModel {
    }

    interface presenter{
        void toSetHead();
        void uploadHead(String path,String imgUrl);
    }
}
