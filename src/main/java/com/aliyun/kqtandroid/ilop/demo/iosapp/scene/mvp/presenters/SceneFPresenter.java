/*
 * Loads scenes for Scene1Fragment. initLists queries through Utiles.queryScenes, and the callback
 * reposts the list to mHandler. The fragment's updataList therefore runs on the handler's thread
 * instead of the callback's.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.presenters;

import android.content.Context;
import android.os.Handler;

import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.Utiles;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.Scene01;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments.Scene1Fragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.view.SceneFViewInter;

import java.util.List;

/**
 * Presenter for Scene1Fragment. It calls Utiles.queryScenes with 0, where Scene2FPresenter and
 * MainEFPresenter pass 1.
 */
public class SceneFPresenter {
    private Context context;
    private SceneFViewInter viewInter;
    private Handler mHandler = new Handler();

    public SceneFPresenter(Scene1Fragment loginView) {
        // getContext is read once here. If the fragment is not yet attached when the presenter is
        // built, context stays null.
        context = loginView.getContext();
        viewInter = loginView;
    }


    public void initLists() {
        Utiles.queryScenes(0, new CallBack1<List<Scene01>>() {
            @Override
            public void listener(final List<Scene01> back, int flowStatus) {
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
