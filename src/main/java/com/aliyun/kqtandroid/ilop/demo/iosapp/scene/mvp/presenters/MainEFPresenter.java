/*
 * Fetches scenes for MainEFragment and hands them to its view interface. initLists starts the
 * query, and the callback reposts the result through mHandler. That way updataList runs on the
 * handler's thread rather than on the thread that delivers the callback.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.presenters;

import android.content.Context;
import android.os.Handler;

import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.Utiles;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.Scene01;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments.MainEFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.view.MainEFViewInter;

import java.util.List;

/**
 * Loads the scene list for MainEFragment through Utiles.queryScenes with argument 1. The Handler binds to
 * the looper of the thread that constructs the presenter.
 */
public class MainEFPresenter {
    private Context context;
    private MainEFViewInter viewInter;
    private Handler mHandler = new Handler();

    public MainEFPresenter(MainEFragment loginView) {
        context = loginView.getContext();
        viewInter = loginView;
    }


    public void initLists() {
        Utiles.queryScenes(1, new CallBack1<List<Scene01>>() {
            @Override
            public void listener(final List<Scene01> back, int flowStatus) {
                // The callback's flowStatus is ignored. The list is forwarded as received, null
                // included, with no filtering.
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
