/*
 * Shows the logged-in account's device list, with pull-to-refresh and an empty-state panel, as the
 * view for MainBFPresenter. Several events reload the list through presenter.listByAccount:
 * onResume, pull-to-refresh, the refresh button or empty panel, activity results, and local
 * device_refresh broadcasts. The presenter answers with pudataDevices, which switches between list
 * and empty panel and then calls initRecycle. initRecycle builds or updates the adapter and then
 * requests each device's signal, with updateSignal patching individual rows. deviceInfos is the
 * list that the adapter positions and the click handler index into.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.DevicesBAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainTimeActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters.MainAFPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters.MainBFPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.MainBFViewInter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MainBFragment extends BaseFragment implements MainBFViewInter {
    private MainBFPresenter presenter;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    RecyclerView rv;
    SmartRefreshLayout refreshLayout;
    TextView btRefresh;
    RelativeLayout rlNothing;
    private DevicesBAdapter devicesAdapter;
    /**
     * Replaced on each load by initRecycle. The click callback reads this field at click time, so
     * positions refer to the latest list.
     */
    List<DeviceInfoBean> deviceInfos;
    private List<DeviceInfoBean> deviceInfoBeans;
    private IntentFilter deviceRefreshFilter;
    /**
     * Created without a looper argument, so it runs posts on the looper of the thread that
     * constructed the fragment.
     */
    public Handler handler = new Handler();

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_main_b;
    }

    @Override
    protected void initView() {
        presenter = new MainBFPresenter(this);
        deviceRefreshFilter = new IntentFilter();
        deviceRefreshFilter.addAction("device_refresh");
        // Unregistered in onDestroy, so broadcasts keep reloading the list until the fragment is
        // destroyed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(listRefresh, deviceRefreshFilter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.e("测试", "MainBFragment-----onRefresh");
                presenter.listByAccount();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("测试", "MainBFragment-----onResume=");
        // Reloads on every resume, so coming back from MainTimeActivity shows fresh data.
        presenter.listByAccount();
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }


    @Override
    public void onDestroy() {
        if (listRefresh != null) LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefresh);
        super.onDestroy();
    }

    @Override
    public void pudataDevices(List<DeviceInfoBean> deviceInfoBeans) {
        // Stops a running pull-to-refresh whether or not devices came back. The null checks cover
        // a call that arrives while no views are bound.
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.finishRefresh();
        // A null or empty result shows rlNothing and hides the list. It still goes through
        // initRecycle with an empty list, so the adapter is cleared and the progress dialog is
        // dismissed.
        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            if (rlNothing != null){
                Log.e("测试", "MainBFragment-----rlNothing!=null");
                rlNothing.setVisibility(View.GONE);
            }
            if (refreshLayout != null){
                Log.e("测试", "MainBFragment-----refreshLayout!=null");
                refreshLayout.setVisibility(View.VISIBLE);
            }
            Log.e("测试", "MainBFragment-----pudataDevices="+deviceInfoBeans.size());
            initRecycle(deviceInfoBeans);
        } else {
            Log.e("测试", "MainBFragment-----pudataDevices=null");
            if (rlNothing != null){
                Log.e("测试", "MainBFragment-----rlNothing!=null");
                rlNothing.setVisibility(View.VISIBLE);
            }
            if (refreshLayout != null){
                Log.e("测试", "MainBFragment-----refreshLayout!=null");
                refreshLayout.setVisibility(View.GONE);
            }
            initRecycle(new ArrayList<DeviceInfoBean>());
        }

    }

    @Override
    public void updateSignal(DeviceInfoBean deviceInfoBean, int position) {
        // Rows can be patched only after initRecycle has built the adapter. A position past the
        // end is dropped; for example, 5 is dropped when 3 devices are loaded.
        if (devicesAdapter == null)
            return;
        if (deviceInfos.size() > position) {
            // Copies signal, cid, anpei, devicType and ver into the stored entry so that later
            // clicks see them, then updata3 redraws that row.
            deviceInfos.get(position).setSignal(deviceInfoBean.getSignal());
            deviceInfos.get(position).setCid(deviceInfoBean.getCid());
            deviceInfos.get(position).setAnpei(deviceInfoBean.getAnpei());
            deviceInfos.get(position).setDevicType(deviceInfoBean.getDevicType());
            deviceInfos.get(position).setVer(deviceInfoBean.getVer());
            devicesAdapter.updata3(deviceInfoBean, position);
        }
    }

    private void initRecycle(final List<DeviceInfoBean> deviceInfo) {
        //更新数据
        deviceInfos = deviceInfo;
        // 适配
        if (devicesAdapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            devicesAdapter = new DevicesBAdapter(getActivity(), deviceInfos);
            devicesAdapter.setCallBack1(new CallBack1<Integer>() {
                @Override
                public void listener(Integer integer, int position) {

                    // Status 1 opens MainTimeActivity with the device as the DeviceInfoBean extra.
                    // Status 3 toasts offline, 0 toasts not activated, and any other value toasts
                    // disabled.
                    if (deviceInfos.get(position).getStatus() == 1) {
                        Intent intent = new Intent(getActivity(), MainTimeActivity.class);
                        intent.putExtra("DeviceInfoBean", deviceInfos.get(position));
                        getActivity().startActivity(intent);
                    } else if (deviceInfos.get(position).getStatus() == 3) {
                        showToast("设备离线");
                    } else if (deviceInfos.get(position).getStatus() == 0) {
                        showToast("设备未激活");
                    } else {
                        showToast("设备被禁用");
                    }
                }
            });
            rv.setAdapter(devicesAdapter);
            // 禁止刷新item时的闪烁动画
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            Log.e("listByAccount", "2initRecycle=" + deviceInfos.size());
            devicesAdapter.update(deviceInfos);
        }
        // Dismisses the dialog that onViewClicked shows, on every load, including an empty one.
        dissmissProgressDialog();
        if (deviceInfos != null && deviceInfos.size() > 0) {
            for (int i = 0; i < deviceInfos.size(); i++) {
                // Devices not in status 3 are passed with their position to presenter.query.
                // Status-3 devices go through MainAFPresenter.getLocakSignal and then straight to
                // updateSignal, which copies the entry onto itself and redraws row i.
                if (deviceInfos.get(i).getStatus() != 3) {
                    presenter.query(deviceInfos.get(i), i);
                } else {
                    MainAFPresenter.getLocakSignal(getContext(), deviceInfos.get(i));
                    updateSignal(deviceInfos.get(i), i);
                }
            }
        }
    }

    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the device_refresh action is handled. The reload runs on the handler and is
            // skipped when LoginBusiness reports no login.
            if ("device_refresh".equals(intent.getAction())) {
                Log.e("测试", "MainBFragment-----onReceive=null");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(LoginBusiness.isLogin()) {
                            Log.e("测试", "MainBFragment-----onReceive=run");
                            presenter.listByAccount();
                        }
                        Log.e("测试", "MainBFragment-----onReceive=run----1");
                    }
                });
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result triggers a reload, whatever the request or result code.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("测试", "MainBFragment-----onActivityResult=run");
        presenter.listByAccount();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both views show the device-loading dialog and reload; initRecycle later dismisses
            // the dialog.
            case R.id.bt_refresh:
            case R.id.rl_nothing:
                showProgressDialog("设备加载");
                presenter.listByAccount();
                break;
        }
    }
}
