/*
 * Shows the user's devices in a pull-to-refresh list and switches a chosen subset on or off in one
 * action. initView registers for status and property pushes, shows the devices from the launching
 * intent and asks AKeyPresenter for the account's list, which comes back through the AKeyViewInter
 * callbacks. deviceInfoBeans is the list every path reads and replaces, and initRecycle renders it
 * and queries each device. Pushes are applied on the main handler and matched to rows by iotId.
 * The open and close buttons drive contrDevice, which writes one device at a time and starts the
 * next write from the previous callback.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.AKeyAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters.AKeyPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.AKeyViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeParsingUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AKeyActivity extends BaseActivity implements AKeyViewInter {
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    RecyclerView rvDevices;
    SmartRefreshLayout refreshLayout;
    AppCompatCheckBox cbAll;
    TextView tvOpen;
    TextView tvClose;
    private AKeyAdapter devicesAdapter;
    private AKeyPresenter presenter;
    private List<DeviceInfoBean> deviceInfoBeans;
    /**
     * Gates the select-all listener: while true, a check change is forwarded to the adapter as
     * select or deselect all. The row callback sets it false around setChecked(false) so the box
     * can be unchecked without clearing partial selections, and the listener sets it back to true
     * after every change.
     */
    private boolean notAll=true;
    private IntentFilter intentFilter;//广播
    /**
     * Created on the first not-owned device reached in getPQuery and reused afterwards.
     */
    private SMSPushUtile mSMSPushUtile;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_akey;

    }

    @Override
    protected void initView() {
        //广播接受property推送
        intentFilter = new IntentFilter();
        // These action strings are also the case labels in myReceiver.onReceive, so a new push
        // type must be added in both places.
        intentFilter.addAction("/thing/status");
        intentFilter.addAction("/thing/properties");
        //注册广播接受者
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);

        // The list passed by the caller is shown at once, before the presenter's own list replaces
        // it.
        deviceInfoBeans=getIntent().getParcelableArrayListExtra("faultInfos");
        presenter = new AKeyPresenter(this);

        LoginBusiness.isLogin();
        initRecycle(deviceInfoBeans);
        // pudataDevices is where the refresh spinner is finished and the shown list is replaced.
        presenter.listByAccount();


        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新
                LoginBusiness.isLogin();
                presenter.listByAccount();
            }
        });


        // With an adapter and notAll true, the new check state selects or clears every selectable
        // row through cball. With notAll false, the change is only visual. Without an adapter,
        // checking the box disables it and unchecking enables it.
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("一键全选功能","notAll="+notAll);
                if(devicesAdapter!=null){
                    if(notAll){
                        devicesAdapter.cball(isChecked);
                    }

                }else{
                    cbAll.setEnabled(!isChecked);
                }

                // Reset after every change so the next tap by the user is forwarded to the adapter
                // again.
                notAll=true;
            }
        });

    }

    @Override
    protected void initBaseData() {


    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f).fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
    }

    /**
     * Select-all is enabled only when at least one device arrived. The list is rendered first, and
     * then the per-device permission chain starts at index 0, re-rendering once it reaches the
     * last device.
     */
    @Override
    public void pudataDevices(List<DeviceInfoBean> deviceInfoBeans) {
        if(refreshLayout!=null&&refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh();
        }

        if(deviceInfoBeans!=null&&deviceInfoBeans.size()>0){
            cbAll.setEnabled(true);
        }else{
            cbAll.setEnabled(false);
        }
        this.deviceInfoBeans=deviceInfoBeans;
        initRecycle(this.deviceInfoBeans);
        getPQuery(0);

    }

    /**
     * Walks the list one device at a time from index i. Owned devices (owned == 1) get ppp set to
     * 1 at once; any other device waits for pquery's callback before moving on. When the last
     * index is done, the list is rendered again. Example: owned flags [1, 0, 1]: index 0 sets
     * ppp=1 and recurses; index 1 waits for pquery; index 2 sets ppp=1, and since size-1 <= 2 it
     * calls initRecycle.
     */
    public void getPQuery(final int i) {
        try {


            if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {

                // An index past the end ends the chain without rendering, as happens if the field
                // was replaced by a shorter list while a query was pending.
                if(deviceInfoBeans.size()<=i){
                    return;
                }
                if (deviceInfoBeans.get(i).getOwned() != 1) {

                    if(mSMSPushUtile==null){
                        mSMSPushUtile=new SMSPushUtile();
                    }
                     String userPh="";
                       try {
                           // The stored phone is preferred, with the logged-in user's phone as the
                           // fallback. If reading either throws, userPh keeps its initial value
                           // and the query still goes out.
                           userPh = PreferencesUtils.getString(this, "userPhone", LoginBusiness.getUserInfo().userPhone);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }

                    mSMSPushUtile.pquery(this, deviceInfoBeans.get(i).getDeviceName(), deviceInfoBeans.get(i), i, userPh, null, new CallBack1<DeviceInfoBean>() {
                        @Override
                        public void listener(DeviceInfoBean back, int code) {


                            // code is used as the list index for the result; the size check skips
                            // it when it no longer fits the current list.
                            if (code < deviceInfoBeans.size()) {
                                deviceInfoBeans.get(code).setPpp(back.getPpp());
                            }
                            // Whether to finish or continue is decided by the captured i, not by
                            // code.
                            if (deviceInfoBeans.size() - 1 <= i) {
                                initRecycle(deviceInfoBeans);
                            } else {
                                getPQuery(i + 1);
                            }
                        }
                    });

                } else {
                    deviceInfoBeans.get(i).setPpp(1);
                    if (deviceInfoBeans.size() - 1 <= i) {
                        initRecycle(deviceInfoBeans);
                    } else {
                        getPQuery(i + 1);
                    }

                }
            }
        } catch (Exception e) {
            // Any exception ends the chain here, so the later devices keep their previous ppp.
            e.printStackTrace();
            Log.e("", "e=" + e.toString());

        }

    }

    @Override
    public void updataStatue(DeviceStatueBean deviceStatueBean) {
        // Devices are matched by deviceName here, unlike the push path, which matches by iotId.
        // Every device with that name is updated, and then the whole list is re-rendered, which
        // also queries every device again.
        if (deviceInfoBeans != null && deviceStatueBean != null) {
            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                if (deviceInfoBeans.get(i).getDeviceName().equals(deviceStatueBean.getDeviceName())) {
                    deviceInfoBeans.get(i).setStatus((int) deviceStatueBean.getValue());
                }

            }

            initRecycle(deviceInfoBeans);
        }
    }

    @Override
    public void updataFaultStatue(DeviceInfoBean deviceInfoBean,int p) {
        Log.e("获取物的属性", "1deviceInfoBean=" + deviceInfoBean.toString()+"---p="+p);
        // Before the adapter exists, the update is dropped; the bean was already changed by the
        // caller, so the next render shows it.
        if (devicesAdapter!=null){
            Log.e("获取物的属性", "2deviceInfoBean=" + deviceInfoBean.toString()+"---p="+p);

            devicesAdapter.updata(deviceInfoBean,p);
        }
    }

    @Override
    public void updateKaiguan(DeviceInfoBean deviceInfoBean,int p) {
        if (devicesAdapter!=null){
            Log.e("获取物的属性-开关状态", "2updateKaiguan=" + deviceInfoBean.toString()+"---p="+p);
            devicesAdapter.updata2(deviceInfoBean,p);
        }
    }

    /**
     * The first call builds the layout manager, adapter and both callbacks; later calls hand the
     * list to update. Every call dismisses the progress dialog and sends one presenter.query per
     * device with its index, so frequent calls multiply queries.
     */
    private void initRecycle(List<DeviceInfoBean> deviceInfos){
        dissmissProgressDialog();
        deviceInfoBeans=deviceInfos;
        if (devicesAdapter == null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            rvDevices.setLayoutManager(mLayoutManager);
            devicesAdapter = new AKeyAdapter(this,deviceInfos);
            devicesAdapter.setCallBack1(new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    // Code 0 from the adapter means the device is under local lock control and
                    // cannot be operated.
                    if(code==0){
                        showToast("本地锁控状态下无法操作");
                    }
                }
            });
            // Recomputes the select-all box after a row changes. a1 means any row is selectable,
            // a2 means a selectable row is selected, and a3 means a selectable row is unselected.
            // Example: can=[T,T,F] and sel=[T,F,F] give a2 and a3, so the box is unchecked without
            // clearing. sel=[T,T,F] gives only a2, so it is checked.
            devicesAdapter.setBack(new AKeyAdapter.C() {
                @Override
                public void back(int p) {



                    boolean[] isAKeyCanSelects=devicesAdapter.getIsAKeyCanSelects();
                    boolean[] isAKeySelects=devicesAdapter.getIsAKeySelects();

                    // Missing or empty arrays leave the checkbox as it is.
                    if(isAKeyCanSelects==null||isAKeyCanSelects.length<=0||isAKeySelects==null||isAKeySelects.length<=0){
                        return;
                    }

                    boolean a1=false,a2=false,a3=false;


                    for (int i=0;i<isAKeyCanSelects.length;i++){
                        if(isAKeyCanSelects[i]){
                            if (isAKeySelects[i]&&!a2){
                                a2=true;
                            }
                            if (!isAKeySelects[i]&&!a3){
                                a3=true;
                            }

                        }
                        if(isAKeyCanSelects[i]&&!a1){
                            a1=true;
                        }

                    }

                    Log.e("一键全选功能","back---notAll="+a1+a2+a3);


                    // With nothing selectable, the box is unchecked (which forwards cball(false)
                    // if it was checked) and disabled.
                    if (!a1){//无可以选择的设备
                            notAll=true;
                            cbAll.setChecked(false);
                        cbAll.setEnabled(false);
                        return;
                    }
                    cbAll.setEnabled(true);

                    // notAll is false during setChecked(false) so the listener skips cball(false)
                    // and the partial selection survives. setChecked only fires the listener when
                    // the state actually changes.
                    if (a2&&a3){
                        notAll=false;
                        cbAll.setChecked(false);
                        notAll=true;
                        Log.e("一键全选功能","a2 && a3="+a1+a2);
                    }else if (a2&&!a3){
                        notAll=true;
                        cbAll.setChecked(true);
                    }else if (!a2&&a3){
                        notAll=true;
                        cbAll.setChecked(false);
                    }
                }
            });
            rvDevices.setAdapter(devicesAdapter);
            ((SimpleItemAnimator) rvDevices.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            devicesAdapter.update(deviceInfos);

        }

        if(deviceInfoBeans!=null&&deviceInfoBeans.size()>0){
            for(int i=0;i<deviceInfoBeans.size();i++){
                // The index is passed along so each result can be matched back to its row.
                presenter.query(deviceInfoBeans.get(i),i);
                Log.e("设备列表",i+"-------"+deviceInfoBeans.get(i).getDeviceName());
            }
        }
    }


    /**
     * Reads the "value" extra and posts the parsing to mHandler1, so list and adapter changes run
     * on the activity's thread rather than in onReceive.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getExtras().getString("value");
            Log.e("MainAFragment", action);


            switch (intent.getAction()) {
                case "/thing/status":
                    mHandler1.post(new Runnable() {
                        @Override
                        public void run() {
                            String value1 = intent.getExtras().getString("value");


                            try {
                                DeviceStatueBean deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(value1);

                                if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {

                                    for (int i = 0; i < deviceInfoBeans.size(); i++) {

                                        // Only the first device with a matching iotId is updated,
                                        // and only its row is refreshed; the return ends the
                                        // runnable.
                                        if (deviceStatueBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {

                                            deviceInfoBeans.get(i).setStatus((int) deviceStatueBean.getValue());
                                            updataFaultStatue(deviceInfoBeans.get(i), i);
                                            return;
                                        }

                                    }

                                } else {
                                    return;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });
                    break;
                case "/thing/properties":
                    Log.e("设备属性变化推送", "1");
                    mHandler1.post(new Runnable() {
                        @Override
                        public void run() {

                            String value = intent.getExtras().getString("value");

                            try {

                                // One push can carry several properties, and each one is
                                // dispatched by name. The first matching branch wins, so a product
                                // whose running-state name is "state", "bs", "si" or "ei" is
                                // handled by the earlier branch.
                                List<DevicePropertiesBean> devicePropertiesBeans = SubscribeParsingUtils.getDevicePropertiesBean(value);

                                for (int j = 0; j < devicePropertiesBeans.size(); j++) {
                                    Log.e("获取物的属性1","for"+devicePropertiesBeans.size()+":"+j);


                                    DevicePropertiesBean devicePropertiesBean = devicePropertiesBeans.get(j);
                                    Log.e("获取物的属性", "rundevicePropertiesBean1=" + devicePropertiesBean.toString());

                                    if (devicePropertiesBean.getName().equals(DeviceTypePara.getRunning_state_code(devicePropertiesBean.getProductKey()))) {//运行状态

                                        if ((deviceInfoBeans != null && deviceInfoBeans.size() > 0)) {

                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {

                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {


                                                    // Numeric values are cast from Long. A value of any
                                                    // other type throws, and the catch at the end drops
                                                    // the rest of this push.
                                                    deviceInfoBeans.get(i).setFault_state(((Long) devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性1", "getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);

                                                    break;
                                                }

                                            }

                                        }


                                    } else if (devicePropertiesBean.getName().equals("state")) {//运行状态

                                        if ((deviceInfoBeans != null && deviceInfoBeans.size() > 0)) {

                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {

                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {


                                                    deviceInfoBeans.get(i).setFault_state(((Long) devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性state", "getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);

                                                    // Unlike the running-state branch, this branch and
                                                    // the "bs" branch also close the progress dialog
                                                    // when the change arrives.
                                                    dissmissProgressDialog();
                                                    break;
                                                }

                                            }

                                        }

                                    } else if (devicePropertiesBean.getName().equals("bs")) {//开关状态

                                        if ((deviceInfoBeans != null && deviceInfoBeans.size() > 0)) {

                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {

                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {


                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    // kaiguan is the switch state that contrDevice
                                                    // compares against, so this push decides whether a
                                                    // later one-key write is skipped for this device.
                                                    deviceInfoBeans.get(i).setKaiguan(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }

                                            }

                                        }

                                    }else if (devicePropertiesBean.getName().equals(DeviceTypePara.getCircuitBreakerReclosingState(devicePropertiesBean.getProductKey()))) {//开关状态

                                        if ((deviceInfoBeans != null && deviceInfoBeans.size() > 0)) {

                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {

                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {


                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(i).setKaiguan(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);

                                                    break;
                                                }

                                            }

                                        }

                                    }else if (devicePropertiesBean.getName().equals("si")) {//信号信息

                                        if ((deviceInfoBeans != null && deviceInfoBeans.size() > 0)) {

                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {

                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    // The "si" value must be a JSONObject with a nested
                                                    // "value" holding bs, type, Ver, size and CID. Only
                                                    // the model is updated here; the row shows the
                                                    // change on the next render or row refresh.
                                                    JSONObject jsonObject1= (JSONObject) devicePropertiesBean.getValue();
                                                    JSONObject jsonObject=jsonObject1.getJSONObject("value");
                                                    deviceInfoBeans.get(i).setSignal(jsonObject.getInt("bs"));
                                                    deviceInfoBeans.get(i).setDevicType(jsonObject.getInt("type"));
                                                    deviceInfoBeans.get(i).setVer(jsonObject.getString("Ver"));
                                                    deviceInfoBeans.get(i).setAnpei(jsonObject.getInt("size"));
                                                    deviceInfoBeans.get(i).setCid(jsonObject.getString("CID"));

                                                    break;
                                                }

                                            }

                                        }




                                    }else if (devicePropertiesBean.getName().equals("ei")) {

                                        if ((deviceInfoBeans != null && deviceInfoBeans.size() > 0)) {

                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {

                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "ei=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(i).setEi(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);




                                                    break;
                                                }

                                            }

                                        }




                                    }



                                }


                            } catch (Exception e) {
                                // Any failure abandons the remaining properties of this push; the
                                // ones already applied stay applied.
                                Log.e("全局订阅e", "e" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }


    };




    /**
     * Created during construction of the activity, so runnables posted by the receiver run on the
     * activity's thread.
     */
    private Handler mHandler1 = new Handler();


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                    finish();


                break;
            case R.id.tv_open:

                boolean[] a=devicesAdapter.getIsAKeySelects();
                boolean[] b=devicesAdapter.getIsAKeyCanSelects();
                // Both arrays must be non-empty and no longer than the device list, so every index
                // contrDevice reaches is a valid row.
                if (a==null||a.length<=0||b==null||b.length<=0||deviceInfoBeans==null||deviceInfoBeans.size()<a.length||deviceInfoBeans.size()<b.length){
                    showToast("数据错误,刷新后重试");
                    return;
                }
                Log.e("一键开关","isAKeySelects.length="+a.length+"---isAKeyCanSelects.length="+b.length+"--deviceInfoBeans.size()="+deviceInfoBeans.size());

                // Starts the asynchronous write chain with type 1. The toasts below report right
                // away, judged only by the selection: any row selected means executing, selectable
                // rows but none selected means choose first, and otherwise no controllable device.
                contrDevice(a,b,0,1);

                for (int i=0;i<a.length;i++){
                    if (a[i]){
                        showToast("执行一键开");
                        return;
                    }
                }

                for (int i=0;i<b.length;i++){
                    if (b[i]){
                        showToast("请先选择设备");
                        return;
                    }
                }
                showToast("未发现可控制设备");





                break;
            case R.id.tv_close:

                boolean[] a1=devicesAdapter.getIsAKeySelects();
                boolean[] b1=devicesAdapter.getIsAKeyCanSelects();

                if (a1==null||a1.length<=0||b1==null||b1.length<=0||deviceInfoBeans==null||deviceInfoBeans.size()<a1.length||deviceInfoBeans.size()<b1.length){
                    showToast("数据错误,刷新后重试");
                    return;
                }

                // Same flow as the open button, with type 0 as the target switch state.
                contrDevice(a1,b1,0,0);

                for (int i=0;i<a1.length;i++){
                    if (a1[i]){
                        showToast("执行一键关");
                        return;
                    }
                }

                for (int i=0;i<b1.length;i++){
                    if (b1[i]){
                        showToast("请先选择设备");
                        return;
                    }
                }
                showToast("未发现可控制设备");


                break;
        }
    }

    /**
     * Sequential one-key control from index onward. A write is sent only for a row that is
     * selectable, selected and not already at type. The next index starts in the write's callback,
     * while skipped rows recurse at once. Example: type 1, all selectable and selected,
     * kaiguan=[1,0]: index 0 is skipped, index 1 writes {reclosing-state name: 1}, and its
     * callback reaches index 2 and stops.
     */
    public void  contrDevice(final boolean [] isAKeySelects1,final boolean [] isAKeyCanSelects1,final int index,final int type){
        if (deviceInfoBeans.size()<=index||isAKeySelects1.length<=index||isAKeyCanSelects1.length<=index){
            return;
        }

        if (isAKeyCanSelects1[index]&&isAKeySelects1[index]&&deviceInfoBeans.get(index).getKaiguan()!=type){
           final DeviceInfoBean deviceInfoBean1=deviceInfoBeans.get(index);
            Map<String,Object> map1=new HashMap<>();
            // The property name depends on the product key, so devices of different products in
            // one batch get different keys.
            map1.put(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean1.getProductKey()),type);
             QueryUitls.setProperties(deviceInfoBean1.getIotId(), map1, new CallBack1<Integer>() {
               @Override
               public void listener(Integer back, int code) {
                   // The chain stops if the list shrank while the write was pending.
                   if (deviceInfoBeans.size()<=index){
                       return;
                   }
                   // The chain continues whatever code the write returned, so one failed device
                   // does not stop the rest.
                   contrDevice(isAKeySelects1,isAKeyCanSelects1,index+1,type);

               }
           });


        }else{
            if (deviceInfoBeans.size()<=index){
                return;
            }
            contrDevice(isAKeySelects1,isAKeyCanSelects1,index+1,type);
        }


    }
}
