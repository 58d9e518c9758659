/*
 * Lists the users bound to one device and lets the user pull to reload the list. initView reads
 * the DeviceInfoBean from the launching intent and calls updata, which queries the device's
 * bindings by iotId. The callback stores the list in pushEventSwitchBeans and posts message 0 to
 * handler, which hands the list to initRecycle. The first delivery creates the adapter, and later
 * ones update it. A Notification_ali local broadcast closes the screen.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.DeviceUsersAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ManageUserBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 设备用户
 */

public class DeviceUsersActivity extends BaseActivity {


    TextView tvToolbar;

    ImageButton drawableLeft;
    /**
     * title
     */
    TextView title;
    /**
     * 按钮
     */
    ImageButton drawableRight;

    RecyclerView recyclerView;

    SmartRefreshLayout refreshLayout;

    /**
     * 刷新
     */
    private IntentFilter userRefreshFilter;
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("Notification_ali").equals(intent.getAction())) {
                finish();
            } else if ("Notification_ali_fx".equals(intent.getAction())) {

            }
        }
    };


    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_device_users;
    }

    private DeviceUsersAdapter aAdapter;

    /**
     * Created with no looper argument, the handler is bound to the looper of the thread that
     * constructs the activity. initRecycle therefore runs there rather than on whatever thread the
     * query callback uses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 is handled. It reads pushEventSwitchBeans when the message is
            // handled, so a newer list stored before the message runs is the one shown.
            if (msg.what == 0) {
                initRecycle(pushEventSwitchBeans);
            }
        }
    };

    private DeviceInfoBean deviceInfoBean;

    @Override
    protected void initView() {
        userRefreshFilter = new IntentFilter();
        userRefreshFilter.addAction("Notification_ali");
        userRefreshFilter.addAction("Notification_ali_fx");
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefresh, userRefreshFilter);

        deviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        updata();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // When the session is logged out, the spinner is stopped at once, since no query
                // will run to finish it through initRecycle.
                boolean isLogin = LoginBusiness.isLogin();
                if (isLogin) {
                    updata();

                    Log.e("账号是否在线", "1");
                } else {
                    Log.e("账号是否在线", "2");
                    refreshlayout.finishRefresh();
                }

            }
        });
    }

    public void updata() {
        QueryUitls.queryDeviceBindings(deviceInfoBean.getIotId(), new CallBack1<List<ManageUserBean>>() {
            @Override
            public void listener(List<ManageUserBean> o, int onSuccess) {
                // The list is shared with the handler through this field rather than sent inside
                // the message.
                pushEventSwitchBeans = o;
                handler.sendEmptyMessage(0);
            }
        });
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
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }


    /**
     * Only drawableLeft is wired to this method, and it closes the screen.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
        }
    }

    List<ManageUserBean> pushEventSwitchBeans;

    private void initRecycle(List<ManageUserBean> infos) {

        // Stops the pull-to-refresh spinner when a refresh is in progress. This is how a refresh
        // started by the listener ends once updata's result arrives.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        // The layout manager and adapter are set up only on the first delivery. Later deliveries
        // pass the new list to update, so the same adapter is reused.
        if (aAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(DeviceUsersActivity.this));

            aAdapter = new DeviceUsersAdapter(DeviceUsersActivity.this, deviceInfoBean, infos);
            recyclerView.setAdapter(aAdapter);

        } else {
            aAdapter.update(infos);
        }
    }

}
