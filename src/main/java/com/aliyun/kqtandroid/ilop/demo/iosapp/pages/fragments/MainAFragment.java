/*
 * Shows the logged-in account's devices in a pull-to-refresh list and keeps each row in step with
 * device pushes. The presenter's listByAccount result arrives in pudataDevices, which stores the
 * list, builds or updates the adapter through initRecycle and starts a query for each device. It
 * then posts message 6, which walks the permission queries one device at a time through getPQuery.
 * Two local broadcast receivers, registered in initView and unregistered in onDestroy, apply
 * status and property pushes to the shared deviceInfoBeans list on the main thread, or trigger a
 * reload. The handler also runs the QR share-binding sequence: bind, then grant permission, then
 * set properties, then broadcast a refresh.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.DevicesAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.SearchActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters.MainAFPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.MainAFViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeParsingUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.ChatView;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.recycleViewWiget.MLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 *   智家列表
 */
public class MainAFragment extends BaseFragment implements MainAFViewInter {

    /**
     * The injector fills these view fields when onResume runs. Before that they can be null, which
     * is why several methods fall back to getActivity().findViewById.
     */
    ImageButton drawableLeft;
    TextView title;
    TextView tv_scenario_list;
    ImageButton drawableRight;
    RecyclerView rvDevices;
    SmartRefreshLayout refreshLayout;
    LinearLayout llToolbar;
    LinearLayout ll_f;
    TextView tvGoSearch;
    TextView btRefresh;
    RelativeLayout rlNothing;
    private Bundle mBundle = new Bundle();
    /**
     * Local broadcast action that makes listRefresh reload the list. Handler case 2 sends it after
     * a share binding succeeds.
     */
    public static final String DEVICE_REFRESH = "device_refresh";
    /**
     * This action carries a "code" extra, plus a "generateShareQrCode" extra when the code is the
     * share-QR path.
     */
    public static final String QR_ADD_DEVICE_REFRESH = "QR_ADD_device_refresh";
    private MainAFPresenter presenter;
    private DevicesAdapter devicesAdapter;
    /**
     * Holds the current device list that every callback shares. Positions in it are used directly
     * as adapter positions in updata, updata2, updata3 and updata4. pudataDevices replaces it
     * whole on every reload.
     */
    private List<DeviceInfoBean> deviceInfoBeans;
    /**
     * onAttach sets this to the host activity when the host implements B; it receives the two
     * header button clicks.
     */
    public B b;
    /**
     * This view is shown only while the loaded list has entries, both here and in lazyLoad and
     * initRecycle.
     */
    private ChatView chatView;
    /**
     * Created on first use by getPQuery or by handler cases 4 and 5, and then reused.
     */
    private SMSPushUtile mSMSPushUtile;
    boolean isShowFloat = false;
    //切换列表是0  还是场景显示 1
    public int index = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_main_a;
    }

    @Override
    protected void initView() {
        // A new ChatView and presenter are created each time the view is initialised; onDestroy
        // destroys the ChatView.
        chatView = new ChatView(getActivity());
        presenter = new MainAFPresenter(this);
        // The filters are stored in fields declared further down. Status and property pushes go to
        // myReceiver, and list-refresh actions go to listRefresh.
        intentFilter = new IntentFilter();
        intentFilter.addAction(THING_STATUS);
        intentFilter.addAction(THING_PROPERTIES);
        deviceRefreshFilter = new IntentFilter();
        deviceRefreshFilter.addAction(DEVICE_REFRESH);
        deviceRefreshFilter.addAction(QR_ADD_DEVICE_REFRESH);
        // Each registration here is matched by an unregister in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, intentFilter);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(listRefresh, deviceRefreshFilter);
        // The label is set from the current index, so a fragment created with index 1 starts with
        // the scene-display text.
        if (index == 1) {
            tv_scenario_list.setText("场景显示");
        } else {
            tv_scenario_list.setText("列表显示");
        }
        // The first load runs only when a user is logged in; otherwise the list stays empty until
        // a refresh or broadcast.
        if (LoginBusiness.isLogin()) {
            presenter.listByAccount();
        }
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The load is posted to mHandler rather than run inside the callback. When logged
                // out it calls finishRefresh, because no pudataDevices result will arrive to stop
                // the indicator.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LoginBusiness.isLogin()) {
                            presenter.listByAccount();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //绑定视图
        ButterKnife.inject(this, view);
        // This fallback runs only if injection left refreshLayout null. Its listener reloads
        // without the login check that initView uses.
        if (refreshLayout == null) {
            refreshLayout = getActivity().findViewById(R.id.refreshLayout);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    presenter.listByAccount();
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers registered in initView are released here, before the ChatView is
        // destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefresh);
        if (chatView != null) {
            chatView.destory();
        }
    }

    @Override
    protected void initBaseData() {
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // On becoming visible, the ChatView is shown only if the last loaded list is non-empty.
        if (chatView != null) {
            if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                chatView.show();
            } else {
                chatView.hide();
            }
        }
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
        // On losing visibility, the ChatView is hidden and any open progress dialog is closed.
        if (chatView != null) {
            chatView.hide();
        }
        dissmissProgressDialog();
    }

    /**
     * Closes the progress dialog and the refresh indicator, and swaps between the empty-state
     * panel and the list. On the first call it builds the adapter and its callbacks; later calls
     * only pass the new list to that adapter. It returns early when the fragment is no longer
     * attached to an activity.
     */
    private void initRecycle(List<DeviceInfoBean> deviceInfos) {
        dissmissProgressDialog();
        if (getActivity() == null) {
            return;
        }
        // If a refresh is not in progress, refreshLayout is reassigned from the activity and
        // finished anyway, so it ends up pointing at the activity's view.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout = getActivity().findViewById(R.id.refreshLayout);
            refreshLayout.finishRefresh();
        }
        // An exception while toggling visibility is logged here, and the adapter step below still
        // runs.
        try {
            //刷新后有对象返回
            if (deviceInfos != null && deviceInfos.size() > 0) {
                if (rlNothing == null) {
                    rlNothing = getActivity().findViewById(R.id.rl_nothing);
                }
                rlNothing.setVisibility(View.GONE);
                if (rvDevices == null) {
                    rvDevices = getActivity().findViewById(R.id.rv_devices);
                }
                rvDevices.setVisibility(View.VISIBLE);
            } else {
                if (rlNothing == null) {
                    rlNothing = getActivity().findViewById(R.id.rl_nothing);
                }
                rlNothing.setVisibility(View.VISIBLE);
                if (rvDevices == null) {
                    rvDevices = getActivity().findViewById(R.id.rv_devices);
                }
                rvDevices.setVisibility(View.GONE);
            }
            if (chatView != null) {
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    chatView.show();
                } else {
                    chatView.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("空列表之", "mainA  e=" + e.toString());
        }
        // The adapter and its callbacks are created only once. After that, update swaps in the
        // list, so the callbacks set here stay in effect for every reload.
        if (devicesAdapter == null) {
            MLayoutManager mLayoutManager = new MLayoutManager(getContext());
            if (rvDevices == null) {
                rvDevices = getActivity().findViewById(R.id.rv_devices);
            }
            rvDevices.setLayoutManager(mLayoutManager);
            devicesAdapter = new DevicesAdapter(getActivity(), deviceInfos);
            devicesAdapter.setCallBack1(new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    // The callback's code 0 shows the toast saying the device cannot be operated
                    // under local lock control; other codes are ignored.
                    if (code == 0) {
                        showToast("本地锁控状态下无法操作");
                    }

                }
            });
            //获取故障信息
            devicesAdapter.setBack(new DevicesAdapter.B() {
                @Override
                public boolean back(String faultInfo) {
                    return true;
                }
            });
            //滚动到指定位置
            devicesAdapter.setBack(new DevicesAdapter.C() {
                @Override
                public void back(int p) {
                    try {
                        // The scroll uses a fresh RecyclerView.State, and any exception from an
                        // out-of-range position is only printed.
                        mLayoutManager.smoothScrollToPosition(rvDevices, new RecyclerView.State(), p);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //进行加载中或者加载完成
            devicesAdapter.setLoadingBack(new DevicesAdapter.loadingBack() {

                @Override
                public void back(boolean isStart, String msg) {
                    //开始加载
                    if (isStart) {
                        //有提示内容时显示提示内容
                        if (msg != null && !msg.equals("")) {
                            showProgressDialog(msg);
                        } else {
                            showProgressDialog("正在执行命令");
                        }
                    } else {
                        dissmissProgressDialog();
                    }
                }
            });
            // Turning off change animations makes item-change notifications redraw the row without
            // the cross-fade, which matters because pushes update single rows often.
            rvDevices.setAdapter(devicesAdapter);
            ((SimpleItemAnimator) rvDevices.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            // A later load reuses the existing adapter, so the layout manager and callbacks above
            // are not rebuilt.
            devicesAdapter.update(deviceInfos);
        }
    }

    private IntentFilter intentFilter;
    private IntentFilter deviceRefreshFilter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement B, the ClassCastException is printed and b keeps its
        // previous value, which is null on first attach.
        try {
            if (context instanceof Activity) {
                b = (B) context;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onViewClicked(View view) {
        // Clicks from views bound by the injector arrive here and are routed by id.
        switch (view.getId()) {
            case R.id.drawableLeft:
                // The header buttons go to the host with the tag "MainAFragment": 0 for the left
                // button and 1 for the right.
                b.back("MainAFragment", 0);
                break;

            case R.id.drawableRight:
                b.back("MainAFragment", 1);
                break;
            case R.id.tv_go_search:
                // Search opens only when a user is logged in and the list is non-empty; the list
                // is handed over as a Parcelable extra. When logged out, the click does nothing.
                if (LoginBusiness.isLogin()) {
                    if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putParcelableArrayListExtra("deviceInfoBeans", (ArrayList<? extends Parcelable>) deviceInfoBeans);
                        startActivity(intent);
                    } else {
                        showToast("列表为空");
                    }
                }
                break;
            // The refresh button and the empty panel both open a loading dialog and reload.
            // initRecycle closes the dialog when the result arrives.
            case R.id.bt_refresh:
            case R.id.rl_nothing:
                showProgressDialog("设备加载");
                presenter.listByAccount();
                break;

            case R.id.tv_scenario_list:
                // The mode flips between 0 and 1 only once an adapter exists, with the label
                // following it. update() is then called with no list, so the rows are redrawn with
                // the same data.
                if (devicesAdapter != null) {
                    if (index == 0) {
                        tv_scenario_list.setText("场景显示");
                        index = 1;
                        devicesAdapter.update();
                    } else {
                        tv_scenario_list.setText("列表显示");
                        index = 0;
                        devicesAdapter.update();

                    }
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void pudataDevices(List<DeviceInfoBean> data) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            Log.e("refreshLayout", "1");
        } else {
            refreshLayout = getActivity().findViewById(R.id.refreshLayout);
            refreshLayout.finishRefresh();
            Log.e("refreshLayout", "2");
        }
        //要放在initRecycle之前
        deviceInfoBeans = new ArrayList<>();
        deviceInfoBeans = data;
        if (chatView != null) {
            chatView.setfaultInfos(deviceInfoBeans);
        }
        Log.e("listByAccount", "pudataDevices=" + deviceInfoBeans.size());
        initRecycle(deviceInfoBeans);

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                // A device with status 3 skips the presenter query. Its signal is read through
                // getLocakSignal and its row is pushed at once with updateSignal, which works
                // because initRecycle has just created the adapter.
                if (data.get(i).getStatus() != 3) {
                    presenter.query(deviceInfoBeans.get(i), i);
                } else {

                    //本地状态查询信号警告
                    MainAFPresenter.getLocakSignal(getContext(), deviceInfoBeans.get(i));
                    updateSignal(deviceInfoBeans.get(i), i);
                }

            }
        }
        // Message 6 is queued behind the loop, so getPQuery(0) runs on a later turn of the main
        // looper, after this method returns.
        handler.sendEmptyMessage(6);
    }

    //更新状态
    @Override
    public void updataStatue(DeviceStatueBean data1) {
        // Every device whose name matches gets the new status, not just the first one. The whole
        // list is then passed through initRecycle, which also closes the refresh indicator and the
        // progress dialog.
        if (deviceInfoBeans != null && data1 != null) {
            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                if (deviceInfoBeans.get(i).getDeviceName().equals(data1.getDeviceName())) {
                    deviceInfoBeans.get(i).setStatus((int) data1.getValue());
                }
            }
            initRecycle(deviceInfoBeans);
        }
    }

    //更新故障状态
    @Override
    public void updataFaultStatue( DeviceInfoBean data1, int p) {
        Log.e("获取物的属性", "1deviceInfoBean=" + data1.toString() + "---p=" + p);
        // Position p is the index in deviceInfoBeans. Updates that arrive before the adapter
        // exists are dropped, and the same applies in the two methods below.
        if (devicesAdapter != null) {
            Log.e("获取物的属性", "2deviceInfoBean=" + data1.toString() + "---p=" + p);
            devicesAdapter.updata(data1, p);
        }
    }

    //开关状态更新
    @Override
    public void updateKaiguan(DeviceInfoBean data2, int p) {
        Log.e("获取物的属性-开关状态", "1updateKaiguan=" + data2.toString() + "---p=" + p);
        if (devicesAdapter != null) {
            Log.e("获取物的属性-开关状态", "2updateKaiguan=" + data2.toString() + "---p=" + p);
            // Switch-state changes go to updata2, which is separate from the fault refresh in
            // updata.
            devicesAdapter.updata2(data2, p);
        }
    }

    //信号更新
    @Override
    public void updateSignal(DeviceInfoBean data2, int p) {
        if (devicesAdapter != null) {
            Log.e("获取物的属性-开关状态", "2updateKaiguan=" + data2.toString() + "---p=" + p);
            // Signal and version changes go to updata3. Both the local path in pudataDevices and
            // the "si" and "rbtn" pushes use this method.
            devicesAdapter.updata3(data2, p);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("分享码返回绑定", "11111=");
        // A null result returns before any branch, so requestCode 3 with no data does not open the
        // scan page.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            String code = data.getStringExtra("code");
            Log.e("分享码返回绑定", "11111=" + code);
            // For the share-QR code, the comma-separated share string goes to handler message 1.
            // Otherwise, if a productKey is present, the bind page opens with productKey,
            // deviceName and token.
            if (code != null && code.equals("/uc/generateShareQrCode")) {
                String generateShareQrCode = data.getStringExtra("generateShareQrCode");
                Log.e("分享码返回绑定", "11111generateShareQrCode=" + (generateShareQrCode != null));
                handler.sendMessage(handler.obtainMessage(1, generateShareQrCode));

            } else if (data.getStringExtra("productKey") != null) {
                Bundle bundle = new Bundle();
                Log.e("分享码返回绑定", data.getStringExtra("deviceName"));
                bundle.putString("productKey", data.getStringExtra("productKey"));
                bundle.putString("deviceName", data.getStringExtra("deviceName"));
                bundle.putString("token", data.getStringExtra("token"));

                Intent intent = new Intent(getActivity(), com.aliyun.kqtandroid.ilop.demo.page.device.bind.BindAndUseActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (requestCode == 3) {
            //跳转到扫码界面
            Router.getInstance().toUrl(getContext(), "page/scan");
        }

    }

    //逐个查询设备权限，从下标i开始，查询完一个后继续查询下一个
    public void getPQuery(int i) {
        // The walk ends when i reaches the list size or the list is empty. Owners get ppp 1 at
        // once and the walk continues synchronously; anyone else waits for the pquery callback
        // before moving on. Example with [owned, not owned, owned]: index 0 is set, index 1 waits
        // for its callback, then index 2 is set and the walk stops because 2 >= size - 1.
        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            if (deviceInfoBeans.size() <= i) {
                return;
            }
            //判断是否是拥有者
            if (deviceInfoBeans.get(i).getOwned() == 1) {
                // updata4 is called without a null check, so the walk depends on initRecycle
                // having already created the adapter; pudataDevices ensures this by posting
                // message 6 after initRecycle.
                deviceInfoBeans.get(i).setPpp(1);
                devicesAdapter.updata4(deviceInfoBeans.get(i), i);
                if (deviceInfoBeans.size() - 1 <= i) {
                    return;
                }
                getPQuery(i + 1);
            } else {

                if (mSMSPushUtile == null) {
                    mSMSPushUtile = new SMSPushUtile();
                }
                // userPhone stays empty when the login user info cannot be read, and pquery is
                // still called with it.
                String userPhone = "";
                try {
                    userPhone = LoginBusiness.getUserInfo().userPhone;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSMSPushUtile.pquery(getContext(), deviceInfoBeans.get(i).getDeviceName(), deviceInfoBeans.get(i),
                        i, userPhone, null, new CallBack1<DeviceInfoBean>() {
                            @Override
                            public void listener(DeviceInfoBean back, int code) {
                                // The entry is chosen by the callback's code, and deviceInfoBeans
                                // is read when the callback fires. A reload during a walk starts a
                                // second walk at 0, and both keep going.
                                deviceInfoBeans.get(code).setPpp(back.getPpp());
                                devicesAdapter.updata4(back, code);
                                if (deviceInfoBeans.size() - 1 <= i) {
                                    return;
                                }
                                getPQuery(i + 1);
                            }
                        });

            }

        }
    }

    /**
     * The host implements this to receive header button clicks. from is the sender's tag and code
     * identifies the button.
     */
    public interface B {
        void back(String from, int code);
    }

    /**
     * Actions for device pushes. Both carry their JSON payload in the "value" extra.
     */
    public static final String THING_STATUS = "/thing/status";
    public static final String THING_PROPERTIES = "/thing/properties";
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The "value" extra is read before the action switch, so every intent reaching this
            // receiver needs extras. The parsing itself is posted to mHandler.
            final String data = intent.getExtras().getString("value");
            Log.e("MainAFragment", data);
            switch (intent.getAction()) {
                //设备状态变化推送
                case THING_STATUS:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DeviceStatueBean deviceStateBean = null;
                                deviceStateBean = SubscribeParsingUtils.getDeviceStatue(data);
                                if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                    for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                        // Only the first device with the pushed iotId gets the new
                                        // status and a fault-row refresh, and return stops the
                                        // search there. Parse or lookup errors are printed and
                                        // otherwise ignored.
                                        if (deviceStateBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                            deviceInfoBeans.get(i).setStatus((int) deviceStateBean.getValue());
                                            updataFaultStatue(deviceInfoBeans.get(i), i);
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    break;

                //设备属性变化推送
                case THING_PROPERTIES:
                    Log.e("设备属性变化推送", "1");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This reads the value extra again inside the runnable, shadowing the
                            // copy captured above.
                            final String data = intent.getExtras().getString("value");
                            try {
                                List<DevicePropertiesBean> data1 = null;
                                data1 = SubscribeParsingUtils.getDevicePropertiesBean(data);
                                // Each pushed property is matched by name, and the first matching
                                // branch wins. Every branch updates only the first device with the
                                // same iotId, then breaks. An exception from one property abandons
                                // the properties after it in the same push.
                                for (int i2 = 0; i2 < data1.size(); i2++) {
                                    Log.e("获取物的属性1", "for" + data1.size() + ":" + i2);
                                    DevicePropertiesBean runDevicePropertiesBean = data1.get(i2);
                                    Log.e("获取物的属性", "rundevicePropertiesBean1=" + runDevicePropertiesBean.toString());
                                    // The running-state property name depends on the product, and
                                    // DeviceTypePara looks it up by productKey.
                                    if (runDevicePropertiesBean.getName().equals(DeviceTypePara.getRunning_state_code(runDevicePropertiesBean.getProductKey()))) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (runDevicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    // The value must arrive boxed as a Long; for
                                                    // example, a Long 2 becomes fault_state 2. Any other
                                                    // type throws ClassCastException, which the outer
                                                    // catch logs.
                                                    deviceInfoBeans.get(i).setFault_state((int) ((long) runDevicePropertiesBean.getValue()));
                                                    Log.e("获取物的属性1", "getRunning_state_code=" + runDevicePropertiesBean.getName() + ":" + runDevicePropertiesBean.getValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (runDevicePropertiesBean.getName().equals("state")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (runDevicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    deviceInfoBeans.get(i).setFault_state((int) ((long) runDevicePropertiesBean.getValue()));
                                                    Log.e("获取物的属性state", "getRunning_state_code=" + runDevicePropertiesBean.getName() + ":" + runDevicePropertiesBean.getValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (runDevicePropertiesBean.getName().equals("btn")) {
                                        // "btn" and "bs" both store the pushed switch value in
                                        // kaiguan and refresh the switch row, then close the
                                        // progress dialog.
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (runDevicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    long status = (long) runDevicePropertiesBean.getValue();
                                                    deviceInfoBeans.get(i).setKaiguan((int) status);
                                                    Log.e("获取物的属性1", runDevicePropertiesBean.getName() + ":" + runDevicePropertiesBean.getValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    //可重合闸的分闸和合闸
                                    else if (runDevicePropertiesBean.getName().equals("bs")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (runDevicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + runDevicePropertiesBean.getName() + ":" + runDevicePropertiesBean.getValue());
                                                    long status = (long) runDevicePropertiesBean.getValue();
                                                    deviceInfoBeans.get(i).setKaiguan((int) status);
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    //可重合闸的分闸和合闸开关状态的
                                    else if (runDevicePropertiesBean.getName().equals(DeviceTypePara.getCircuitBreakerReclosingState(runDevicePropertiesBean.getProductKey()))) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (runDevicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + runDevicePropertiesBean.getName() + ":" + runDevicePropertiesBean.getValue());
                                                    long status = (long) runDevicePropertiesBean.getValue();
                                                    deviceInfoBeans.get(i).setKaiguan((int) status);
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }

                                    } else if (runDevicePropertiesBean.getName().equals("si")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (runDevicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + runDevicePropertiesBean.getName() + ":" + runDevicePropertiesBean.getValue());
                                                    // The value is a JSONObject with a nested "value"
                                                    // object. getInt and getString throw JSONException
                                                    // on a missing key, which the outer catch logs,
                                                    // leaving the fields set so far in place.
                                                    JSONObject jsonObject = (JSONObject) runDevicePropertiesBean.getValue();
                                                    // {"value":{"bs":..,"type":..,"Ver":..,"size":..,"CID":..},"time":..}
                                                    JSONObject value = jsonObject.getJSONObject("value");
                                                    deviceInfoBeans.get(i).setSignal(value.getInt("bs"));
                                                    deviceInfoBeans.get(i).setDevicType(value.getInt("type"));
                                                    deviceInfoBeans.get(i).setVer(value.getString("Ver"));
                                                    deviceInfoBeans.get(i).setAnpei(value.getInt("size"));
                                                    deviceInfoBeans.get(i).setCid(value.getString("CID"));
                                                    updateSignal(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }

                                    } else if (runDevicePropertiesBean.getName().equals("rbtn")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (runDevicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + runDevicePropertiesBean.getName() + ":" + runDevicePropertiesBean.getValue());
                                                    JSONObject jsonObject = (JSONObject) runDevicePropertiesBean.getValue();
                                                    JSONObject value = jsonObject.getJSONObject("value");
                                                    // Same layout as "si", but the signal key is
                                                    // "single" and the version key is "Version".
                                                    deviceInfoBeans.get(i).setSignal(value.getInt("single"));
                                                    deviceInfoBeans.get(i).setDevicType(value.getInt("type"));
                                                    deviceInfoBeans.get(i).setVer(value.getString("Version"));
                                                    deviceInfoBeans.get(i).setAnpei(value.getInt("size"));
                                                    deviceInfoBeans.get(i).setCid(value.getString("CID"));
                                                    updateSignal(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }

                                    } else if (runDevicePropertiesBean.getName().equals("ei") || runDevicePropertiesBean.getName().equals("rerror") || runDevicePropertiesBean.getName().equals("error_info")) {
                                        // Any of the three error property names sets ei from a
                                        // Long value and refreshes the fault row.
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (runDevicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "ei=" + runDevicePropertiesBean.getName() + ":" + runDevicePropertiesBean.getValue());
                                                    long value = (long) runDevicePropertiesBean.getValue();
                                                    deviceInfoBeans.get(i).setEi((int) value);
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);

                                                    break;
                                                }
                                            }
                                        }
                                    } else if ("LineName".equals(runDevicePropertiesBean.getName())) {
                                        // A change to the line name restarts the permission walk
                                        // from index 0.
                                        handler.sendEmptyMessage(6);
                                    }

                                }

                            } catch (Exception e) {
                                Log.e("全局订阅e", "e" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    });

                    break;

                case DEVICE_REFRESH:
                    presenter.listByAccount();
                    break;
            }
        }
    };

    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // This receives only the two list-refresh actions registered in initView.
            Log.e("分享码返回绑定", "11111generateShareQrCode=");
            if (DEVICE_REFRESH.equals(intent.getAction())) {
                Log.e("同意分享设备", "DEVICE_REFRESH code=");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh request is ignored while logged out.
                        if (LoginBusiness.isLogin()) {
                            Log.e("账号是否在线", "1");
                            presenter.listByAccount();
                        } else {
                            Log.e("账号是否在线", "2");

                        }
                    }


                });

            } else if (QR_ADD_DEVICE_REFRESH.equals(intent.getAction())) {
                Log.e("分享码返回绑定", "11111generateShareQrCode=");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The "code" extra chooses the path: the share-QR code starts binding
                        // through message 1, and "invalid" shows a bad-QR toast.
                        if (intent.getStringExtra("code").equals("/uc/generateShareQrCode")) {
                            String generateShareQrCode = intent.getStringExtra("generateShareQrCode");
                            handler.sendMessage(handler.obtainMessage(1, generateShareQrCode));
                        } else if (intent.getStringExtra("code").equals("invalid")) {
                            showToast("二维码错误");
                        }
                    }
                });
            }
        }
    };
    /**
     * The no-argument Handler attaches to the looper of the thread that creates the fragment, and
     * the receivers post their work through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Runs the share-binding steps and the start of the permission walk as numbered messages on
     * the same looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //处理二维码分享返回的码，进行分享绑定
                case 1:
                    showProgressDialog("分享绑定");
                    // The share string is split on commas, and only the first part is sent for
                    // binding. On success, for example, "A,B,C" queues message 4 with "B", message
                    // 5 with "B,C", then message 2. "A" alone queues only message 2, and parts
                    // after the fourth are dropped.
                    final String[] strings = ((String) msg.obj).split(",");
                    QueryUitls.bindingForShareQrCode(strings[0], new CallBack1<String>() {
                        @Override
                        public void listener(String back, int code) {
                            if (code == 0) {
                                Log.e("分享码返回绑定", " if (code == 0) {");
                                if (strings.length == 2) {
                                    Log.e("分享码返回绑定", " if(strings.length>=2){");
                                    handler.sendMessage(handler.obtainMessage(4, strings[1]));
                                } else if (strings.length == 3) {
                                    handler.sendMessage(handler.obtainMessage(4, strings[1]));
                                    handler.sendMessage(handler.obtainMessage(5, strings[1] + "," + strings[2]));

                                } else if (strings.length >= 4) {
                                    handler.sendMessage(handler.obtainMessage(4, strings[1]));
                                    handler.sendMessage(handler.obtainMessage(5, strings[1] + "," + strings[2] + "," + strings[3]));

                                }
                                Log.e("分享码返回绑定", "  handler.sendEmptyMessage(2);");
                                handler.sendEmptyMessage(2);
                            } else {
                                Log.e("分享码返回绑定", "   handler.sendMessage(handler.obtainMessage(3, back));");
                                handler.sendMessage(handler.obtainMessage(3, back));
                            }
                        }
                    });
                    break;
                case 2:
                    //分享成功
                    Log.e("分享码返回绑定", "   分享成功");
                    // listRefresh in this fragment also receives the DEVICE_REFRESH broadcast. So
                    // when logged in, this fragment reloads once directly and once more through
                    // the broadcast.
                    dissmissProgressDialog();
                    Intent intent = new Intent();
                    intent.setAction(DEVICE_REFRESH);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    presenter.listByAccount();
                    showToast("分享成功");

                    break;
                case 3:
                    Log.e("分享码返回绑定", "   分享失败");
                    dissmissProgressDialog();
                    // An empty failure text shows a generic failure toast; otherwise the binding
                    // call's own text is shown.
                    if (((String) msg.obj).equals("")) {
                        showToast("分享绑定失败");
                    } else {
                        showToast(((String) msg.obj));
                    }
                    break;

                case 4:
                    if (mSMSPushUtile == null) {
                        mSMSPushUtile = new SMSPushUtile();
                    }
                    String userPhone = "";
                    try {
                        userPhone = LoginBusiness.getUserInfo().userPhone;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Registers the device part of the share string for the current user's phone;
                    // the phone is empty if the user info cannot be read.
                    mSMSPushUtile.add(getContext(), (String) msg.obj, userPhone);
                    break;

                case 5:
                    if (mSMSPushUtile == null) {
                        mSMSPushUtile = new SMSPushUtile();
                    }
                    Log.e("二维码分享权限", "" + (String) msg.obj);
                    // "b,c" calls padd with b and c. "b,c,d" also calls setProperties with d and a map of
                    // LineName set to b. A single part does nothing.
                    String[] shareParts = ((String) msg.obj).split(",");
                    if (shareParts.length >= 2) {
                        String userPhone2 = "";
                        try {
                            userPhone2 = LoginBusiness.getUserInfo().userPhone;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mSMSPushUtile.padd(getContext(), shareParts[0], userPhone2, shareParts[1]);
                    }
                    if (shareParts.length >= 3) {
                        Map<String, Object> map_push = new HashMap<>();
                        map_push.put("LineName", shareParts[0]);
                        QueryUitls.setProperties(shareParts[2], map_push);
                    }

                    break;
                case 6:
                    // Starts the one-at-a-time permission walk from index 0; it is posted both by
                    // pudataDevices and by a LineName push.
                    getPQuery(0);
                    break;
                default:
                    break;
            }
        }
    };
}
