/*
 * Loads scene devices for SceneDeviceActivity. initLists passes its flowStatus argument to
 * Utiles.querySceneDevices. The callback posts the returned list to mHandler, so the activity's
 * updataList runs on the thread that constructed the presenter.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.presenters;

import android.content.Context;
import android.os.Handler;

import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.Utiles;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy.SceneDeviceActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneDevice;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.view.SceneDeviceViewInter;

import java.util.List;

public class SceneDevicePresenter {

    private Context context;
    private SceneDeviceViewInter viewInter;
    private Handler mHandler = new Handler();

    public SceneDevicePresenter(SceneDeviceActivity activity) {
        // The activity serves as both the context and the view interface, so the presenter holds a
        // reference to it for as long as the presenter lives.
        context = activity;
        viewInter = activity;
    }


    /**
     * flowStatus is passed straight to Utiles.querySceneDevices. The callback's own flowStatus parameter
     * shadows it and is not used.
     */
    public void initLists(int flowStatus) {
        Utiles.querySceneDevices(flowStatus, new CallBack1<List<SceneDevice>>() {
            @Override
            public void listener(final List<SceneDevice> back, int flowStatus) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewInter.updataList(back);
                    }
                });
            }
        });
    }

}
