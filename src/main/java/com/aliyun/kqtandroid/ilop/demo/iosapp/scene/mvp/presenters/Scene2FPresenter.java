/*
 * Loads scenes for Scene2Fragment. initLists starts Utiles.queryScenes, and when the callback
 * fires it posts the list to mHandler. This makes Scene2Fragment.updataList, and with it initRV,
 * run on the thread that built the presenter, which is the thread running initView.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.presenters;

import android.content.Context;
import android.os.Handler;

import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.Utiles;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.Scene01;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments.Scene2Fragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.view.Scene2FViewInter;

import java.util.List;

/**
 * Presenter for Scene2Fragment. It calls Utiles.queryScenes with 1, while SceneFPresenter passes 0 for
 * Scene1Fragment.
 */
public class Scene2FPresenter {
    private Context context;
    private Scene2FViewInter viewInter;
    private Handler mHandler = new Handler();

    public Scene2FPresenter(Scene2Fragment loginView) {
        context = loginView.getContext();
        viewInter = loginView;
    }


    public void initLists() {
        Utiles.queryScenes(1, new CallBack1<List<Scene01>>() {
            @Override
            public void listener(final List<Scene01> back, int flowStatus) {
                // Each initLists call starts its own query. When refreshes overlap, results are
                // posted in callback order, and the last one posted decides what initRV shows.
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
