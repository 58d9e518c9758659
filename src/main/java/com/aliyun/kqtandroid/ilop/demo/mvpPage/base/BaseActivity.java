/*
 * Base activity for the MVP screens. In onCreate it sets the layout, injects views, creates and
 * attaches the presenter, registers local broadcasts, builds the HUD and toast, and styles the
 * status bar before the subclass's initView runs. It also registers a token-invalid listener that
 * shows a re-login popup. Each show-HUD method first closes any current HUD and then arms an 8 s
 * auto-dismiss on mHandler. Local broadcasts can finish the activity or start a share-request
 * lookup that ends in an accept/reject popup. The single popWindow field is shared by both popups,
 * and onDestroy tears down the presenter, dialogs, handler queue and receiver.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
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
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.viewinterface.PopWindowInterface;
import com.bigkoo.svprogresshud.SVProgressHUD;

import java.util.List;

/**
 * Subclasses supply the presenter, layout id and view setup. Because this class implements
 * IBaseView, the presenter reports back through showLoading, dismissLoading and showToast.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {
    protected P presenter;


    private SVProgressHUD mSVProgressHUD;
    private Toast toast = null;
    public MaterialDialog materialDialog;
    /**
     * While true, a "Notification_ali" broadcast finishes this activity; a subclass sets it false
     * to stay open.
     */
    public boolean isFinsh = true;
    /**
     * A Handler made with no arguments binds to the Looper of the thread that builds the activity.
     * It runs the HUD timeout and the re-login popup post, and onDestroy empties its queue.
     */
    public Handler mHandler = new Handler();
    protected ImmersionBar mImmersionBar;
    private IntentFilter userRefreshFilterBase;
    /**
     * 需要finish的列表刷新
     */
    public BroadcastReceiver listRefreshBase = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Notification_ali".equals(intent.getAction())) {
                if (isFinsh) {
                    finish();
                }
            } else if ("Notification_ali_fx".equals(intent.getAction())) {
            } else if ("Notification_ali_fx1".equals(intent.getAction())) {
                // This only acts while isShowPop is true, which is from onResume until onStop.
                showPopMessage();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, because injection looks up views in
        // the inflated content.
        setContentView(getLayoutId());
        ButterKnife.inject(this);
        // createPresenter may return null; every presenter use in this class checks for null
        // first.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initBroadcast();
        initDialog();
        initImmersionBar();
        StatusBarUtil.setLightStatusBar(this, true);
        // initView runs last, so the presenter, HUD and toast already exist and a subclass can
        // show loading from inside it.
        initView();
        // The listener is handed to the application-wide credential manager and refers to this
        // activity. The manager offers no way to remove it, so it ignores events once this screen
        // is destroyed.
        IoTCredentialManageImpl.getInstance(getApplication()).setIotCredentialListenerList(new IoTTokenInvalidListener() {
            @Override
            public void onIoTTokenInvalid() {//登录失效回调
                // A popup is built only while popWindow is null and this screen is not destroyed.
                // The share popup in showPoP also fills this field, so once either popup exists no
                // new re-login prompt is created.
                if (popWindow == null && !isDestroyed()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posting to mHandler builds and shows the popup on that handler's
                            // looper thread, not on the thread that reported the invalid token.
                            popWindow = new PopWindow.Builder(BaseActivity.this)
                                    .setStyle(PopWindow.PopWindowStyle.PopUp)
                                    .setTitle("提示")
                                    .setMessage("你的账号在其它设备上登录了")
                                    .addItemAction(new PopItemAction("重新登录", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                        @Override
                                        public void onClick() {

                                        }
                                    }))
                                    .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                                    .create();
                            // The popup is captured so that its dismiss listener clears popWindow
                            // only if the field still points at this popup and not at a later one.
                            final PopWindow reLoginPop = popWindow;
                            popWindow.setDismissShowListener(new PopWindowInterface.DismissShow() {
                                @Override
                                public void onDismissShowListener(boolean isDismiss) {
                                    // When the listener receives false, the field is freed, the
                                    // "re_login" preference is set to true, and the presenter is
                                    // asked to go offline.
                                    if (!isDismiss) {
                                        if (popWindow == reLoginPop) {
                                            popWindow = null;
                                        }
                                        PreferencesUtils.putBoolean(BaseActivity.this, "re_login", true);
                                        crowdedOffline();
                                    }
                                }
                            });
                            popWindow.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Delegates to the presenter. After onDestroy has nulled presenter, this does nothing.
     */
    protected void crowdedOffline() {
        if (presenter != null) {
            presenter.crowdedOffline();
        }
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached and nulled so that later calls such as crowdedOffline become
        // no-ops.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // The dialog is dismissed and the reference dropped only if it is currently showing.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        dissmissProgressDialog();
        // Passing null removes every pending post, which cancels both the HUD timeout and a queued
        // re-login popup.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // Whichever popup is current, re-login or share, is closed here.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefreshBase);
    }

    /**
     * May return null for screens without a presenter.
     */
    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract int getLayoutId();

    /**
     * Creates the HUD and one reusable empty toast that showToastBase later fills with text.
     */
    private void initDialog() {
        mSVProgressHUD = new SVProgressHUD(this);
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
    }

    protected void initImmersionBar() {
        // Subclasses can override this. onDestroy destroys whatever bar ends up in mImmersionBar.
        mImmersionBar = ImmersionBar.with(this).transparentBar();
    }

    @Override
    public Context getMContext() {
        return this;
    }

    @Override
    public Activity getMActivity() {
        return this;
    }

    protected void initBroadcast() {
        userRefreshFilterBase = new IntentFilter();
        userRefreshFilterBase.addAction("Notification_ali");
        userRefreshFilterBase.addAction("Notification_ali_fx1");
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefreshBase, userRefreshFilterBase);
    }

    @Override
    public void showLoading(String content) {
        // A null message shows the default loading text. An empty string also falls back to it,
        // through the empty check in showProgressDialog(String).
        if (content != null) {
            showProgressDialog(content);
        } else {
            showProgressDialog();
        }
    }

    @Override
    public void dismissLoading() {
        dissmissProgressDialog();
    }

    @Override
    public void showToast(String content) {
        // Null and empty text are ignored. The exact text "销毁activity" is treated as a request to
        // finish the activity instead of being shown.
        if (content != null && !content.equals("")) {
            if (content.equals("销毁activity")) {
                finish();
            } else {
                showToastBase(content);
            }
        }
    }

    /**
     * Set false by a real dismissal and by onStop, and back to true by onResume and after the
     * timeout runs.
     */
    public boolean isOutTime = true;

    /**
     * Holds the pending timeout so the next outTime call can cancel it.
     */
    private Runnable outTimeRunnable;

    /**
     * Every show call queues an 8000 ms auto-dismiss and removes the earlier pending one, so each
     * HUD gets its full time.
     */
    private void outTime() {
        // mHandler is public and could be reassigned to null, so it is rebuilt before use.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (outTimeRunnable != null) {
            mHandler.removeCallbacks(outTimeRunnable);
        }
        outTimeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // If the HUD was already closed by hand, the timeout does nothing visible.
                    // Exceptions from dismiss are caught and printed.
                    if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                        if (isOutTime) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isOutTime = true;
            }
        };
        // For example, a HUD shown at 0 s and another shown at 5 s: the first timer is removed,
        // and the HUD closes by itself at 13 s.
        mHandler.postDelayed(outTimeRunnable, 8000);
    }

    public void showProgressDialog() {
        // The current HUD is closed first so shows never stack, and the HUD is rebuilt if the
        // field is null.
        dissmissProgressDialog();
        if (mSVProgressHUD == null) {
            initDialog();
        }
        mSVProgressHUD.showWithStatus("加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    public void showProgressDialog(String message) {
        // TextUtils.isEmpty covers both null and "", and both route to the default loading text.
        if (TextUtils.isEmpty(message)) {
            showProgressDialog();
        } else {
            dissmissProgressDialog();
            if (mSVProgressHUD == null) {
                initDialog();
            }
            mSVProgressHUD.showWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
            outTime();
        }
    }

    /**
     * Same flow as the loading HUD but with the success style; it is still closed by the 8 s
     * timeout.
     */
    public void showProgressSuccess(String message) {
        dissmissProgressDialog();
        if (mSVProgressHUD == null) {
            initDialog();
        }
        mSVProgressHUD.showSuccessWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    /**
     * Error-style variant with the same dismiss-first step and 8 s timeout.
     */
    public void showProgressError(String message) {
        dissmissProgressDialog();
        if (mSVProgressHUD == null) {
            initDialog();
        }
        mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    public void dissmissProgressDialog() {
        try {
            // isOutTime turns false only when a showing HUD was actually dismissed. Exceptions
            // from the HUD are caught and printed.
            if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
                mSVProgressHUD.dismiss();
                isOutTime = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastBase(String text) {
        // Reusing one Toast makes new text update the current toast rather than queue another one.
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }


    @Override
    public void onBackPressed() {
        //如果fragment没有处理返回键，那么将根据activity的策略处是否处理
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    //隐藏输入法
    public void hideSoftKeyBoard(IBinder token) {
        // A null window token is ignored, so callers can pass getWindowToken() from a view that is
        // not attached.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Gates the share popup: true while resumed, false after onStop.
     */
    public boolean isShowPop = true;

    @Override
    protected void onResume() {
        super.onResume();
        LoginBusiness.isLogin();
        isShowPop = true;
        isOutTime = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag keeps share popups from opening while the activity is not visible.
        isShowPop = false;
        isOutTime = false;
    }

    public void showPopMessage() {
        if (isShowPop) {
            showPoP();
        }
    }

    protected void showPoP() {
        // The model is created once and reused for later lookups.
        if (model == null) {
            model = new MessCentAModel();
        }
        model.updata(1, 1, new CallBack1<List<ShareNewBean>>() {
            @Override
            public void listener(List<ShareNewBean> back, int code) {
                // The callback acts only when the result holds exactly one record and that
                // record's status is -1. Anything else, including null, is ignored.
                if (back != null && back.size() == 1) {
                    final ShareNewBean shareNewBean = back.get(0);
                    if (shareNewBean.getStatus() == -1) {
                        // The popup work is posted to baseHandler, and isShowPop is checked again
                        // when it runs because the activity may have stopped while the request was
                        // in flight.
                        baseHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isShowPop)
                                    return;
                                String mess = shareNewBean.getInitiatorAlias() + "向您共享设备(" + shareNewBean.getDeviceName() + ")";
                                // If any popup is already referenced, including the re-login one,
                                // it is dismissed and replaced by the share popup.
                                if (popWindow == null) {
                                    popWindow = new PopWindow.Builder(BaseActivity.this)
                                            .setStyle(PopWindow.PopWindowStyle.PopUp)
                                            .setTitle("提示")
                                            .setMessage(mess)
                                            .addItemAction(new PopItemAction("接受", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    // Accepting clears the "NOTIFICATION_OPENED_3"
                                                    // preference and confirms the record with value 1
                                                    // through the device-name variant of the query.
                                                    PreferencesUtils.putBoolean(BaseActivity.this, "NOTIFICATION_OPENED_3", false);
                                                    QueryUitls.confirmShareForDeviceName(shareNewBean.getRecordId(), 1, new CallBack1<String>() {
                                                        @Override
                                                        public void listener(final String back, int code) {
                                                            // On code 0, a non-empty returned string is passed
                                                            // to SMSPushUtile.add with the user's phone on
                                                            // baseHandler, and a "device_refresh" local
                                                            // broadcast tells other screens to reload.
                                                            if (code == 0) {
                                                                if (back != null && !back.equals("")) {
                                                                    baseHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            new SMSPushUtile().add(BaseActivity.this, back, LoginBusiness.getUserInfo().userPhone);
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
                                                    // Rejecting confirms the record with value 0 and
                                                    // reports the result code as a toast.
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
                                } else {
                                    // The existing popup is dismissed before the field is
                                    // overwritten. The new popup has the same actions as the first
                                    // branch.
                                    popWindow.dismiss();
                                    popWindow = new PopWindow.Builder(BaseActivity.this)
                                            .setStyle(PopWindow.PopWindowStyle.PopUp)
                                            .setTitle("提示")
                                            .setMessage(mess)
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
                                                                            new SMSPushUtile().add(BaseActivity.this, back, LoginBusiness.getUserInfo().userPhone);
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
                                // A tap outside does not close the popup, so the user must choose
                                // accept or reject.
                                popWindow.setCanceledOnTouchOutside(false);
                                // Captured for the same identity check as the re-login popup, so
                                // that a replacement popup is not cleared by an older popup's
                                // listener.
                                final PopWindow sharePop = popWindow;
                                popWindow.setDismissShowListener(new PopWindowInterface.DismissShow() {
                                    @Override
                                    public void onDismissShowListener(boolean isDismiss) {
                                        if (!isDismiss && popWindow == sharePop) {
                                            popWindow = null;
                                        }
                                    }
                                });
                                popWindow.show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shared by the re-login and share popups. Both creation paths and onDestroy read and reset
     * this one field.
     */
    PopWindow popWindow;
    MessCentAModel model;
    /**
     * Handler used by the share-request flow to move network callback work onto the looper of the
     * thread that built the activity.
     */
    Handler baseHandler = new Handler();
}
