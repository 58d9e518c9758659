/*
 * Base for the app's activities. onCreate inflates the subclass layout, binds views, asks for a
 * session refresh and registers a local broadcast receiver. It then sets up the HUD and toast,
 * runs the subclass hooks initView and initBaseData, and styles the status bar. One SVProgressHUD
 * and one Toast serve every status message, and each show arms a single 8-second dismiss timer on
 * mHandler. A local broadcast either finishes the activity or fetches a share record through
 * MessCentAModel. While the activity is between onResume and onStop, that record can open an
 * accept/decline popup. onDestroy releases the dialogs, timers, popup and receiver.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ShareNewBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.MessCentAModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.HandleBackUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.StatusBarUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.statusBarUtil.ImmersionBar;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.bigkoo.svprogresshud.SVProgressHUD;

import java.util.List;

/**
 * Subclasses supply setLayoutId, initView and initBaseData; the HUD and toast already exist when
 * the last two run, so both may call the show helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created in initDialog and created again by any show method that finds it null.
     */
    private SVProgressHUD mSVProgressHUD;
    /**
     * Reused by showToast, which only changes the text and duration of this one instance before
     * showing it again.
     */
    private Toast toast = null;
    /**
     * Subclasses assign this; the base class only dismisses it in onDestroy, and only if it is
     * showing.
     */
    public MaterialDialog materialDialog;
    /**
     * While true (the default), a "Notification_ali" broadcast finishes this activity; a subclass
     * can set it false to stay open.
     */
    public boolean isFinsh = true;
    /**
     * Set in initImmersionBar and destroyed in onDestroy.
     */
    protected ImmersionBar mImmersionBar;
    private IntentFilter userRefreshFilterBase;
    /**
     * Created on the first showPoP call and reused after that.
     */
    MessCentAModel model;
    /**
     * At most one share popup is held; the next showPoP dismisses it and builds a new one, and
     * onDestroy dismisses it.
     */
    PopWindow popWindow;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears local broadcasts
     * during that span.
     */
    public BroadcastReceiver listRefreshBase = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.e("阿里云推送", "eeeeeeeeeeeeeeeeeeeeeeeeeee");
            if ("Notification_ali".equals(intent.getAction())) {
                if (isFinsh)
                    finish();
            } else if ("Notification_ali_fx".equals(intent.getAction())) {
            } else if ("Notification_ali_fx1".equals(intent.getAction())) {
                // showPopMessage checks isShowPop, so this broadcast opens nothing while the
                // activity is stopped.
                showPopMessage();
            }
        }
    };

    /**
     * True after onResume and after the 8 s timer fires; false after onStop and whenever
     * dissmissProgressDialog actually closes a showing HUD.
     */
    public boolean isOutTime = true;
    /**
     * Holds only the HUD timer, because outTime clears every pending callback on it with
     * removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.inject, or there are no views to bind.
        setContentView(setLayoutId());
        ButterKnife.inject(this);
        // Both callbacks are empty, so startup goes on without waiting for the refresh result.
        LoginBusiness.refreshSession(true, new IRefreshSessionCallback() {
            @Override
            public void onRefreshSuccess() {
            }

            @Override
            public void onRefreshFailed() {

            }
        });

        // The receiver gets only the actions added to this filter, and LocalBroadcastManager
        // limits them to broadcasts sent within this app's process.
        userRefreshFilterBase = new IntentFilter();
        userRefreshFilterBase.addAction("Notification_ali");
        userRefreshFilterBase.addAction("Notification_ali_fx1");
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefreshBase, userRefreshFilterBase);
        // initDialog must run before initView and initBaseData so the hooks can already show the
        // HUD or a toast.
        initDialog();
        initView();
        initImmersionBar();
        StatusBarUtil.setLightStatusBar(BaseActivity.this, true);
        extendsClassName();
        initBaseData();
    }

    private void initDialog() {
        mSVProgressHUD = new SVProgressHUD(this);
        toast = Toast.makeText(BaseActivity.this, "", Toast.LENGTH_LONG);
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this)
                .transparentBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginBusiness.isLogin();
        // Both flags come back on each time the activity is resumed, which re-enables share
        // popups.
        isShowPop = true;
        isOutTime = true;
    }

    /**
     * True from onResume to onStop; it is checked when a broadcast arrives and again just before
     * the popup is built.
     */
    public boolean isShowPop = true;

    private void extendsClassName() {
        String className = getClass().getPackage().getName() + "." + getClass().getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any share popup still waiting in baseHandler sees this flag and returns without showing.
        isShowPop = false;
        isOutTime = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs before unregistering the receiver and resetting ButterKnife, so no view or
        // popup outlives the activity.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        dissmissProgressDialog();
        // Dropping the pending 8 s runnable stops it from touching the HUD after the activity is
        // gone.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefreshBase);
        // Clears the injected view references.
        ButterKnife.reset(this);
    }


    /**
     * Dismisses any showing HUD after 8000 ms (8 s) and sets isOutTime to true. Each show removes
     * the earlier timer, so every HUD gets its full time.
     */
    private void outTime() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacksAndMessages(null);
        // Example: show at 0 s, then show again at 5 s; the first runnable is removed, and the HUD
        // closes at 13 s, not 8 s.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                    }
                } catch (Exception e) {
                    // A failing dismiss is only logged, and isOutTime is still set true below.
                    e.printStackTrace();
                }
                isOutTime = true;
            }
        }, 8000);
    }

    public void showProgressDialog() {
        // Any HUD already showing is closed first, so the new status replaces it.
        dissmissProgressDialog();
        if (mSVProgressHUD == null) {
            initDialog();
        }
        // The default text is used; showProgressDialog(String) also falls back to this overload
        // for null or empty text.
        mSVProgressHUD.showWithStatus("加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    public void showProgressDialog(String msg) {
        // TextUtils.isEmpty accepts null, so showProgressDialog(null) and showProgressDialog("")
        // both show the default text.
        if (TextUtils.isEmpty(msg)) {
            showProgressDialog();
        } else {
            dissmissProgressDialog();
            if (mSVProgressHUD == null) {
                initDialog();
            }
            mSVProgressHUD.showWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Black);
            outTime();
        }
    }

    /**
     * Same sequence as showProgressDialog (close, create if needed, show, arm timer), with the
     * success style.
     */
    public void showProgressSuccess(String msg) {
        dissmissProgressDialog();
        if (mSVProgressHUD == null) {
            initDialog();
        }
        mSVProgressHUD.showSuccessWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    /**
     * Same sequence with the error style; it also stays up until the 8 s timer or an explicit
     * dismiss.
     */
    public void showProgressError(String msg) {
        dissmissProgressDialog();
        if (mSVProgressHUD == null) {
            initDialog();
        }
        mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    /**
     * 取消加载框
     */
    public void dissmissProgressDialog() {
        try {
            // Does nothing when no HUD is showing; the flag only drops when a visible HUD is
            // closed.
            if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
                mSVProgressHUD.dismiss();
                isOutTime = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String msg) {
        // The toast is null only before initDialog has run; after that the same instance is
        // reused.
        if (toast == null) {
            toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * 获取布局Id
     */
    protected abstract int setLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initBaseData();

    @Override
    public void onBackPressed() {
        // HandleBackUtil gets the press first; the default back action runs only when it returns
        // false.
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }

    }

    public void showPopMessage() {
        if (isShowPop) {
            showPoP();
        }
    }

    protected void showPoP() {
        // The model is created once and shared by later calls.
        if (model == null)
            model = new MessCentAModel();
        // UI work from this callback is posted to baseHandler, which is created with the activity,
        // so the popup is built on that handler's thread whatever thread the callback runs on.
        model.updata(1, 1, new CallBack1<List<ShareNewBean>>() {
            @Override
            public void listener(List<ShareNewBean> back, int code) {
                // A null list, an empty list or one with more than one record shows nothing.
                if (back != null && back.size() == 1) {
                    final ShareNewBean shareNewBean = back.get(0);
                    // Only a record with status -1 opens a popup; any other status is ignored.
                    if (shareNewBean.getStatus() == -1) {
                        baseHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the activity may have stopped between the
                                // fetch and this post.
                                if (!isShowPop)
                                    return;
                                String mesBuffer = shareNewBean.getInitiatorAlias() + "向您共享设备("
                                        + shareNewBean.getDeviceName() + ")";
                                // A popup already held is dismissed and replaced, so only one is
                                // on screen and it carries the newest message.
                                if (popWindow == null) {
                                    popWindow = new PopWindow.Builder(BaseActivity.this)
                                            .setStyle(PopWindow.PopWindowStyle.PopUp)
                                            .setTitle("提示").setMessage(mesBuffer)
                                            .addItemAction(new PopItemAction("接受", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    // The "NOTIFICATION_OPENED_3" preference is set
                                                    // false on accept and on decline alike.
                                                    PreferencesUtils.putBoolean(BaseActivity.this, "NOTIFICATION_OPENED_3", false);
                                                    // Accept passes the record id with 1; decline passes
                                                    // it with 0 to confirmShare.
                                                    QueryUitls.confirmShareForDeviceName(shareNewBean.getRecordId(), 1, new CallBack1<String>() {
                                                        @Override
                                                        public void listener(final String back, int code) {
                                                            // A code of 0 is taken as success here; any other
                                                            // code shows the failure toast.
                                                            if (code == 0) {
                                                                // The SMS step runs only for a non-empty result and
                                                                // is posted to baseHandler; the refresh broadcast
                                                                // and toast below run either way.
                                                                if (back != null && !back.equals("")) {
                                                                    baseHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            SMSPushUtile smsPushUtile = new SMSPushUtile();
                                                                            smsPushUtile.add(BaseActivity.this, back, LoginBusiness.getUserInfo().userPhone);
                                                                        }
                                                                    });
                                                                }
                                                                Intent intent = new Intent();
                                                                // A "device_refresh" local broadcast goes out after
                                                                // every successful accept.
                                                                intent.setAction("device_refresh");
                                                                LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intent);
                                                                showToast("已接受");
                                                            } else {
                                                                showToast("接受失败，进入消息中心查看");
                                                            }
                                                        }
                                                    });
                                                }
                                            }))
                                            .addItemAction(new PopItemAction("拒绝", PopItemAction.PopItemStyle.Cancel, new PopItemAction.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    PreferencesUtils.putBoolean(BaseActivity.this, "NOTIFICATION_OPENED_3", false);
                                                    // A decline only shows a toast; it sends no
                                                    // broadcast and no SMS.
                                                    QueryUitls.confirmShare(shareNewBean.getRecordId(), 0, new CallBack1<Integer>() {
                                                        @Override
                                                        public void listener(Integer back, int code) {
                                                            if (code == 0) {
                                                                showToast("已拒绝");
                                                            } else {
                                                                showToast("拒绝失败，进入消息中心查看");
                                                            }
                                                        }
                                                    });
                                                }
                                            }))
                                            .create();
                                } else {
                                    // The old popup is closed before a new one with the same two
                                    // actions is built.
                                    popWindow.dismiss();
                                    popWindow = new PopWindow.Builder(BaseActivity.this)
                                            .setStyle(PopWindow.PopWindowStyle.PopUp)
                                            .setTitle("提示").setMessage(mesBuffer)
                                            .addItemAction(new PopItemAction("接受", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    PreferencesUtils.putBoolean(BaseActivity.this, "NOTIFICATION_OPENED_3", false);
                                                    QueryUitls.confirmShareForDeviceName(shareNewBean.getRecordId(), 1, new CallBack1<String>() {
                                                        @Override
                                                        public void listener(final String back, int code) {
                                                            if (code == 0) {
                                                                if (back != null && !back.equals("")) {
                                                                    baseHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            SMSPushUtile smsPushUtile = new SMSPushUtile();
                                                                            smsPushUtile.add(BaseActivity.this, back, LoginBusiness.getUserInfo().userPhone);
                                                                        }
                                                                    });
                                                                }
                                                                Intent intent = new Intent();
                                                                intent.setAction("device_refresh");
                                                                LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intent);
                                                                showToast("已接受");
                                                            } else {
                                                                showToast("接受失败，进入消息中心查看");
                                                            }
                                                        }
                                                    });
                                                }
                                            }))
                                            .addItemAction(new PopItemAction("拒绝", PopItemAction.PopItemStyle.Cancel, new PopItemAction.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    PreferencesUtils.putBoolean(BaseActivity.this, "NOTIFICATION_OPENED_3", false);
                                                    QueryUitls.confirmShare(shareNewBean.getRecordId(), 0, new CallBack1<Integer>() {
                                                        @Override
                                                        public void listener(Integer back, int code) {
                                                            if (code == 0) {
                                                                showToast("已拒绝");
                                                            } else {
                                                                showToast("拒绝失败，进入消息中心查看");
                                                            }
                                                        }
                                                    });
                                                }
                                            }))
                                            .create();
                                }
                                // A tap outside does not close the popup, so the user must accept
                                // or decline.
                                popWindow.setCanceledOnTouchOutside(false);
                                popWindow.show();
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * Set when the activity is constructed and used only to post the share popup and the SMS step.
     */
    Handler baseHandler = new Handler();

}
