/*
 * Runs account deletion from a confirmation popup, through QueryUitls, to a fresh login. The
 * popup's warning item calls unregisterAccount. Its CallBack1 result is reposted on handler and
 * then branches on the code: success starts LoginBusiness.login, a login failure sends the task to
 * the background, and any other code shows a toast. Like the about screen, the activity registers
 * listRefresh for local broadcasts in initView, removes it in onDestroy, and finishes when
 * Notification_ali arrives.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.AccuntCancelModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopWindow;

/**
 * Account deletion screen. It asks for confirmation and calls QueryUitls.unregisterAccount. When
 * that reports code 0, it sends the user through login again before opening MainActivity.
 */
public class AccountCancellationActivity extends BaseActivity {
    TextView tvToolbar;
    ImageButton drawableLeft;
    AccuntCancelModel model;

    /**
     * Created along with the activity on the main thread, so it posts to the main looper; the
     * result and login callbacks below use it to run their UI work there.
     */
    private Handler handler = new Handler();

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_account_canclelation;
    }

    @Override
    protected void initView() {
        // The receiver is registered in initView and removed in onDestroy, so it is active only
        // while the screen is alive.
        userRefreshFilter = new IntentFilter();
        userRefreshFilter.addAction("Notification_ali");
        userRefreshFilter.addAction("Notification_ali_fx");
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefresh, userRefreshFilter);
        model = new AccuntCancelModel();
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefresh);
        super.onDestroy();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Same ImmersionBar setup as the about screen: toolbar padded under the status bar,
        // colorPrimary status bar, light status-bar text.
        mImmersionBar
                .titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)//有导航栏的情况下,activity全屏显示,也就是activity最下面被导航栏覆盖,不写默认非全屏
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    private IntentFilter userRefreshFilter;
    //局部广播的使用
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取Action
            if ("Notification_ali".equals(intent.getAction())) {
                finish();
            }
            if ("Notification_ali_fx".equals(intent.getAction())) {
            }
        }
    };

    /**
     * Bound to bt_next, drawableLeft and tv_quxiao. tv_quxiao closes the screen as drawableLeft
     * does.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                // Builds a PopUp-style sheet with the irreversible-deletion warning. The warning
                // item's lambda triggers the account deletion, while the cancel item is added with
                // no callback.
                PopWindow popWindow = new PopWindow.Builder(this)
                        .setStyle(PopWindow.PopWindowStyle.PopUp)
                        .setMessage("删除后，所有数据不可恢复，确定删除吗？")
                        .addItemAction(new PopItemAction("删除", PopItemAction.PopItemStyle.Warning, () -> QueryUitls.unregisterAccount(new CallBack1<String>() {
                            @Override
                            public void listener(String back, int code) {
                                // Posting with a delay of 0 queues the body on the main thread
                                // after the current message, so showToast and the login call run
                                // there whichever thread QueryUitls called listener on.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // code is the value QueryUitls passes back. 0 goes on to
                                        // login; any other value, for example 1, leads to the
                                        // failure toast instead.
                                        if (code == 0) {
                                            LoginBusiness.login(new ILoginCallback() {
                                                public void onLoginSuccess() {
                                                    // Opening MainActivity is also posted to the handler
                                                    // so that it starts from the main thread; this
                                                    // screen does not call finish itself.
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Intent intent = new Intent(AccountCancellationActivity.this, MainActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    }, 0);
                                                }

                                                public void onLoginFailed(int i, String s) {
                                                    // Sends the whole task to the background instead of
                                                    // finishing the activity, then logs the error code
                                                    // and message that the login SDK reported.
                                                    moveTaskToBack(true);
                                                    Log.e("onLoginFailed", "i=" + i + "---s=" + s);
                                                }
                                            });
                                        } else {
                                            showToast("账号注销失败");
                                        }
                                    }
                                }, 0);
                            }
                        })))
                        .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                        .create();
                popWindow.show();
                break;
            case R.id.tv_quxiao:
            case R.id.drawableLeft:
                finish();
                break;

        }
    }
}
