/*
 * Drives the main screen. It supplies tab icon sets and opens a mobile downstream connection whose
 * listener forwards each accepted command to the view through mHandler. It can drop that
 * connection, and it runs a confirm-then-logout flow. initData just calls appConnect. The listener
 * is created once and kept, so unsubscrbie removes the same instance that was registered.
 * Confirming the logout popup shows loading, then calls LoginBusiness.logout. Success posts a
 * dismissal and navigation to StartActivity.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Presenter;

import android.util.Log;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.viewinterface.PopWindowInterface;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.BasePresenter;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract.MainContract;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Model.MainModel;
import com.aliyun.kqtandroid.ilop.demo.page.main.StartActivity;

import java.util.ArrayList;
import java.util.List;

public class MainPersenter extends BasePresenter<MainContract.model, MainContract.view> implements MainContract.presenter {

    /**
     * The listener is created lazily in appConnect and kept for unsubscrbie. While it is still
     * null, unsubscrbie does nothing.
     */
    private IMobileDownstreamListener listener;

    @Override
    protected MainContract.model createModule() {
        return new MainModel();
    }


    @Override
    public List<Integer> getImgDrawable(boolean is) {
        List<Integer> imag = new ArrayList<>();
        if (is) {
            imag.add(R.drawable.ic_device_1);
            imag.add(R.drawable.ic_timing_1);
            imag.add(R.drawable.ic_scene_1);
            imag.add(R.drawable.ic_log_1);
            imag.add(R.drawable.ic_me_1);
        } else {
            imag.add(R.drawable.ic_device);
            imag.add(R.drawable.ic_timing);
            imag.add(R.drawable.ic_scene);
            imag.add(R.drawable.ic_log);
            imag.add(R.drawable.ic_me);
        }

        return imag;
    }


    @Override
    public void initData() {
        appConnect();
    }

    /**
     * 建立连接
     */
    @Override
    public void appConnect() {
        // The listener is built only on the first call. Later calls pass the same instance to
        // SubscribeUtils.appConnect again.
        if (listener == null) {
            listener = new IMobileDownstreamListener() {
                @Override
                public void onCommand(final String topic, final String payload) {
                    // The view update is posted to mHandler, so radioSubscribe runs on that
                    // handler's thread rather than the caller's.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getView().radioSubscribe(topic,payload);
                        }
                    });
                }

                @Override
                public boolean shouldHandle(String topic) {
                    // Only the exact topic /thing/events is refused. Every other topic is handled.
                    // equals is called on topic, so a null topic would throw.
                    if (topic.equals("/thing/events")) {
                        return false;
                    } else {
                        return true;
                    }
                }
            };
        }
        Log.e("订阅结果", "建立连接");

        // SubscribeUtils.appConnect is called on every appConnect call, even when the listener
        // already existed.
        SubscribeUtils.appConnect(getContext(),listener);
    }


    @Override
    public void unsubscrbie() {
        // The field is not cleared after unsubscribing, so a later appConnect reuses this same
        // listener.
        if (listener != null) {
            Log.e("订阅结果", "断开连接");
            SubscribeUtils.unsubscrbie(listener);
        }
    }

    @Override
    public void logout() {
        // The popup is built on the view's activity. Only the first item has a click listener,
        // which shows loading and calls out(). The cancel item is given none.
        PopWindow popWindow1 = new PopWindow.Builder(getView().getMActivity())
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("退出登录")
                .setMessage("是否退出登录")
                .addItemAction(new PopItemAction("退出", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        getView().showLoading("退出登录");
                        out();
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();

        popWindow1.setDismissShowListener(new PopWindowInterface.DismissShow() {
            @Override
            public void onDismissShowListener(boolean isDismiss) {
                // The dismiss listener only logs the flag.
                Log.e("isDismiss","isDismiss="+isDismiss);
            }
        });
        popWindow1.show();
    }

    private void out() {
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // On success, both view calls are posted to mHandler before they touch the view.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().dismissLoading();
                        getView().toActivity(StartActivity.class);
                    }
                });
            }

            @Override
            public void onLogoutFailed(int code, String message) {
                // On failure, loading is dismissed directly on the callback's thread, with no
                // post, and the screen stays where it is.
                getView().dismissLoading();
            }
        });
    }
}
