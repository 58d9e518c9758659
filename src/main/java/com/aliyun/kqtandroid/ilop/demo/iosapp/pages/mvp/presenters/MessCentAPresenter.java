/*
 * Passes message-center paging and share-reply requests to MessCentAModel and forwards each result
 * to the fragment, which serves as the view. Neither callback is reposted to mHandler, so the view
 * is called on whatever thread the model uses for its callback.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.os.Handler;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ShareNewBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MessageCenterAFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.MessCentAModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.MessageCenterAViewInter;

import java.util.List;

public class MessCentAPresenter {

    private Context context;
    private MessageCenterAViewInter viewInter;

    private MessCentAModel mainAFModel;
    private List<DeviceInfoBean> deviceInfoBeans;
    private Handler mHandler = new Handler();


    public MessCentAPresenter(MessageCenterAFragment mainAFragment) {
        this.context = mainAFragment.getContext();
        this.viewInter = mainAFragment;
        this.mainAFModel = new MessCentAModel();
    }

    /**
     * The page number and size go to the model unchanged. The returned share list and the code
     * reach updataPage together, so the view has to check the code itself.
     */
    public void updata(int pageNo,int  pageSize) {
        mainAFModel.updata(pageNo, pageSize, new CallBack1<List<ShareNewBean>>() {
            @Override
            public void listener(List<ShareNewBean> back,final int code) {
                //获取后台返回分享数据刷新界面

                viewInter. updataPage(back,code);
            }
        });
    }


    /**
     * Only the result code reaches the view, tagged with 0; the Integer payload is dropped.
     */
    public void agree(String recordId, int agree){

        mainAFModel.Agree(recordId, agree, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {

                viewInter.show(code,0);

            }
        });
    }
}
