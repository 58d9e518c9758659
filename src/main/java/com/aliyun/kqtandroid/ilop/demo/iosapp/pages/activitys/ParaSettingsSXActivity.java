/*
 * Shows and edits one category of protection settings for a single device. initView reads the
 * device, the category details and the enable word errpEnabled from the intent extras, then
 * registers a local broadcast receiver and posts initBaoHu. initBaoHu picks the row builder and
 * push-name set for the category name, fills mParaSXOnebeans and binds them through
 * ParaSettingSXAdapter. The adapter's callbacks route a value edit to setPara and a switch toggle
 * to setSwitchPara; both write device properties through QueryUitls.setProperties. Every callback
 * and broadcast result is re-posted to mHandler before it touches views. errpEnabled is shared by
 * the intent, switch writes, errp pushes and the presenter's getErrp/setErrp.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.ParaSettingSXAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DetailsParaSXBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ParaSXOnebean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters.ParaSettingASXPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.ParaSettingAViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.selfBuiltView.ProtectValueNullView;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.selfBuiltView.ProtectValueView;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.selfBuiltView.PushView;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeParsingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParaSettingsSXActivity extends BaseActivity implements ParaSettingAViewInter {
    TextView tvToolbar;
    TextView title;
    LinearLayout ll_paras;
    RecyclerView rvPara;
    /**
     * Created on the first initRvPara call; later calls only push new rows or a new enable word
     * into it.
     */
    private ParaSettingSXAdapter mSxAdapter;
    ParaSettingASXPresenter presenter;
    /**
     * Created during construction, so it posts to the thread that built the activity. The receiver
     * and the network callbacks funnel their UI work through it.
     */
    private Handler mHandler = new Handler();
    private IntentFilter intentFilter;
    private DetailsParaSXBean mDetailsParaBean;
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * The rows shown by the adapter. Each initCreat* builder clears this same instance and refills
     * it, so the adapter keeps a live reference to it.
     */
    private List<ParaSXOnebean> mParaSXOnebeans = new ArrayList<>();
    /**
     * Stays null until the loadingPushs callback stores the queried list; initPush depends on it
     * being set.
     */
    List<PushEventSwitchBean> pushEventSwitchBeans;
    /**
     * Event names that initBaoHu picks per category; the adapter receives them, and initPush
     * matches them against the names of the queried push events.
     */
    private String[] pushName1 = {"失压保护跳闸", "过压保护跳闸"};
    private String[] pushName2 = {"过流保护跳闸"};
    private String[] pushName3 = {"过温保护跳闸"};
    private String[] pushName5 = {"合相有功能量用完"};
    /**
     * Starts as the intent's errpEnabled extra. It is replaced by a successful switch write, by an
     * errp property push, or by setErrp, and each new row built by initCreat* copies it.
     */
    private long errpEnabled = 0;//使能开关
    private int index = 0;
    /**
     * Set only for the 合相有功总电量 category; it makes initRvPara push an enable word of 0 to the
     * adapter after binding.
     */
    private boolean isE = false;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_device_para_settings_sx;
    }

    /**
     * Prefers the nickname and falls back to the device name when the nickname is null or ""; a
     * null bean yields "". Example: nickname "" and device name "D1" return "D1".
     */
    public String getDeviceName(DeviceInfoBean mDeviceInfo) {
        if (mDeviceInfo != null) {
            if (mDeviceInfo.getNickName() == null || mDeviceInfo.getNickName().equals("")) {
                return mDeviceInfo.getDeviceName();
            } else {
                return mDeviceInfo.getNickName();
            }
        } else {
            return "";
        }
    }

    @Override
    protected void initView() {
        // The launching intent must carry extras; if getExtras() returned null, each of these
        // reads would throw.
        mDetailsParaBean = getIntent().getExtras().getParcelable("DetailsParaBean");
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        index = getIntent().getExtras().getInt("index");
        errpEnabled = getIntent().getExtras().getLong("errpEnabled");
        Log.e("使能开关数据校对", "errpEnabled=" + errpEnabled);
        intentFilter = new IntentFilter();
        // Both topics are handled by myReceiver. It is registered here and unregistered in
        // onDestroy.
        intentFilter.addAction("/thing/status");
        intentFilter.addAction("/thing/properties");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
        // The title is "<device>-参数设置" when the category name is null or empty, otherwise
        // "<device>-<category name>". mDetailsParaBean itself must be non-null here.
        if (mDetailsParaBean.getName() == null || mDetailsParaBean.getName().equals("")) {
            title.setText(getDeviceName(mDeviceInfoBean) + "-参数设置");
        } else {
            title.setText(getDeviceName(mDeviceInfoBean) + "-" + mDetailsParaBean.getName());
        }
        showProgressDialog("加载中");
        // Runs initBaoHu on a later turn of the main loop, after initView returns, and closes the
        // loading dialog once the rows are bound.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initBaoHu(mDetailsParaBean);
                dissmissProgressDialog();
            }
        });

    }

    @Override
    protected void initBaseData() {
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // ImmersionBar pads tvToolbar by the status-bar height and colours the status bar with
        // colorPrimary.
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1.0f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }


    /**
     * Bound to the drawableLeft click; clicks from any other view do nothing.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.drawableLeft) {
            finish();
        }
    }

    @Override
    public void show(int code, boolean t) {

    }

    @Override
    public long getErrp() {
        return errpEnabled;
    }

    @Override
    public void setErrp(long errp) {
        errpEnabled = errp;
    }

    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        // LocalBroadcastManager delivers this on the main thread. The payload string sits under
        // the "value" extra, and parsing is still deferred through mHandler.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // s1 is captured by the posted runnables below; intents without extras would throw
            // here.
            String s1 = intent.getExtras().getString("value");
            Log.e(ParaSettingsSXActivity.class.getSimpleName(), "s1=" + s1);
            switch (action) {
                case "/thing/properties":
                    Log.e("设备属性变化推送", "1");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<DevicePropertiesBean> devicePropertiesBeans = SubscribeParsingUtils.getDevicePropertiesBean(s1);
                                // 1、判断是否需要更新
                                for (int j = 0; j < devicePropertiesBeans.size(); j++) {
                                    DevicePropertiesBean devicePropertiesBean = devicePropertiesBeans.get(j);
                                    // The first bean whose iotId differs from this device's ends
                                    // the whole runnable, so beans after it in the same message
                                    // are not processed.
                                    if (!devicePropertiesBean.getIotId().equals(mDeviceInfoBean.getIotId())) {
                                        return;
                                    }
                                    Log.e("单个属性改变时解析ei", devicePropertiesBean.getName() + "---" + devicePropertiesBean.getValue());
                                    // Only errp and state change anything; the other listed
                                    // property names match a case and do nothing.
                                    switch (devicePropertiesBean.getName()) {
                                        case "errp":
                                            //使能开关
                                            Log.e("使能信息调试", "errp=" + errpEnabled);
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {
                                                // The parsed value must be a boxed Long; any other
                                                // type throws ClassCastException, which the catch
                                                // below logs.
                                                errpEnabled = (long) devicePropertiesBean.getValue();
                                                // Pushes the new enable word into every view in
                                                // viewList and into the adapter rows, then closes
                                                // any dialog left open by a switch write.
                                                updataErrp(errpEnabled);
                                                if (mSxAdapter != null) {
                                                    mSxAdapter.update(errpEnabled);
                                                }
                                                // The toast and dialog dismissal run on every errp
                                                // push for this device, including pushes not caused
                                                // by a write from this screen.
                                                showToast("成功");
                                                dissmissProgressDialog();
                                            }
                                            break;
                                        case "hvp":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                            }
                                            break;
                                        case "lvp":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {
                                            }
                                            break;
                                        case "vpt":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {
                                            }
                                            break;
                                        case "lvpt":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                            }
                                            break;
                                        case "state":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {
                                                // The value is unboxed as a Long, then narrowed to
                                                // int to store it as the fault state.
                                                mDeviceInfoBean.setFault_state((int) ((long) devicePropertiesBean.getValue()));
                                                Log.e("故障提示", "getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                            }
                                            break;
                                        case "tec":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                            }
                                            break;
                                        case "ltp":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                            }
                                            break;
                                        case "thpower":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                            }
                                            break;
                                        case "wrrp":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                            }
                                            break;
                                        case "htp":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                            }
                                            break;
                                        case "lc":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                            }
                                            break;
                                        case "elp":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                            }
                                            break;
                                        case "lw":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                            }
                                            break;
                                        case "rerror":
                                            if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {

                                            }
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse, cast or null failure drops the rest of this message
                                // after logging it.
                                e.printStackTrace();
                                Log.e("数据解析错误", "e=" + e.getMessage());
                            }
                        }
                    });
                    break;
                //设备状态变化推送
                case "/thing/status":
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DeviceStatueBean deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(s1);
                                // 1、判断是否需要更新
                                if (deviceStatueBean != null && mDeviceInfoBean != null && deviceStatueBean.getIotId().equals(mDeviceInfoBean.getIotId())) {
                                    mDeviceInfoBean.setFault_state((int) deviceStatueBean.getValue());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
    }

    /**
     * Has an empty body; the 合相有功总电量 branch of initBaoHu calls it before building rows.
     */
    public void initDanChi(DeviceInfoBean mDeviceInfo) {
    }


    /**
     * Maps the category name to a row builder and a push-name set. For example, "合相电流" picks
     * pushName2 and initCreatI, while "漏电流" and "合相视在功率" leave pushName null. An unrecognised name
     * runs no builder and binds the list as it stands. A null name makes the string switch throw.
     */
    public void initBaoHu(DetailsParaSXBean mDetailsPara) {
        if (mDetailsPara != null) {
            String[] pushName = null;
            switch (mDetailsPara.getName()) {
                case "合相电压":
                    pushName = pushName1;
                    //设置电压参数
                    initCreatV(mDetailsPara);
                    break;
                case "合相电流":
                    pushName = pushName2;
                    initCreatI(mDetailsPara);
                    //设置过流保护参数
                    break;
                case "漏电流":
                    //设置漏电流参数
                    initCreatLe(mDetailsPara);
                    break;
                case "合相有功总电量":
                    pushName = pushName5;
                    isE = true;
                    initDanChi(mDeviceInfoBean);
                    //设置有功总电量参数
                    initCreatE(mDetailsPara);
                    break;
                case "温度":
                    pushName = pushName3;
                    //设置温度参数
                    initCreatT(mDetailsPara);
                    break;
                case "合相视在功率":
                    //设置过值保护
                    initCreatP(mDetailsPara);
                    break;
            }
            initRvPara(pushName);
        }
    }

    /**
     * The first call creates the adapter and hooks its callbacks. Later calls reuse it and re-send
     * the rows and the current errpEnabled.
     */
    private void initRvPara(String[] pushName) {
        if (mParaSXOnebeans != null) {
            try {
                rvPara.setLayoutManager(new LinearLayoutManager(this));
                if (mSxAdapter == null) {
                    mSxAdapter = new ParaSettingSXAdapter(this, mDeviceInfoBean, mParaSXOnebeans, errpEnabled, pushName);
                    // paraType 0 means a value edit; any other type is treated as an enable-switch
                    // toggle.
                    mSxAdapter.setParaBack(new ParaSettingSXAdapter.setPara() {
                        @Override
                        public void para(ParaSXOnebean mParaSXOnebean, int paraType) {
                            if (paraType == 0)
                                setPara(mParaSXOnebean);
                            else
                                setSwitchPara(mParaSXOnebean);
                        }
                    });
                    // Lets the adapter open or close the activity's progress dialog while it
                    // queries.
                    mSxAdapter.setShowLoading(new ParaSettingSXAdapter.showLoading() {
                        @Override
                        public void loading(boolean isShow) {
                            if (isShow) {
                                showProgressDialog("查询");
                            } else {
                                dissmissProgressDialog();
                            }
                        }
                    });
                    rvPara.setAdapter(mSxAdapter);
                    ((SimpleItemAnimator) rvPara.getItemAnimator()).setSupportsChangeAnimations(false);
                    // For the energy category, this overrides the errpEnabled given to the
                    // constructor with 0 in the adapter.
                    if (isE) {
                        mSxAdapter.update(0);
                    }
                } else {
                    mSxAdapter.update(mParaSXOnebeans);
                    mSxAdapter.update(errpEnabled);
                    if (isE) {
                        mSxAdapter.update(0);
                    }
                }


            } catch (Exception e1) {
                // Any binding failure is only printed, and the list stays without an adapter.
                e1.printStackTrace();
            }
        }

    }

    /**
     * 设置使能开关
     */
    public void setSwitchPara(ParaSXOnebean mParaSXOnebean) {
        Map<String, Object> map = new HashMap<>();
        map.put("errp", mParaSXOnebean.getErrpEnabled());

        Log.e("使能开关测试bug", "mParaSXOnebean.getErrpEnabled()=" + mParaSXOnebean.getErrpEnabled());
        Log.e("使能开关测试bug", "mParaSXOnebean.getErrpSwitch()=" + mParaSXOnebean.getErrpSwitch());
        showProgressDialog(mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭");
        QueryUitls.setProperties(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 means the write succeeded; any other code is treated as failure.
                        if (code != 0) {
                            dissmissProgressDialog();
                            showToast((mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭") + "失败");
                            mSxAdapter.update(errpEnabled);
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dissmissProgressDialog();
                                    showToast((mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭") + "成功");
                                    // The local enable word changes only on success, so a failed
                                    // write leaves errpEnabled as it was.
                                    errpEnabled = mParaSXOnebean.getErrpEnabled();
                                    mSxAdapter.update(errpEnabled);
                                }
                            }, 2000);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes one property, keyed by the row's value name, with the row's value. On failure the
     * rows are re-sent to the adapter to redraw them. On success the dialog closes after two
     * seconds and nothing is re-read from the device.
     */
    private void setPara(ParaSXOnebean mParaSXOnebean) {
        Map<String, Object> map = new HashMap<>();
        map.put(mParaSXOnebean.getValueName(), mParaSXOnebean.getValue());
        showProgressDialog("设置中");
        QueryUitls.setProperties(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0) {
                            dissmissProgressDialog();
                            mSxAdapter.update(mParaSXOnebeans);
                            showToast("参数设置失败");
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dissmissProgressDialog();
                                    showToast("参数设置成功");
                                }
                            }, 2000);
                        }
                    }
                });
            }
        });

    }

    /**
     * Builds one row for the total apparent power. For the hard-coded product key it takes
     * position 13, type 1 and no max. Otherwise it takes position 7, type 0, and max
     * getK1Anpei(anpei)*3*220; a result of 63 gives 63*3*220 = 41580.
     */
    public void initCreatP(DetailsParaSXBean mDetailsPara) {

        // Every builder clears the list in place rather than replacing it, so the adapter holding
        // the same list sees the new rows.
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        // Each row is created with the errpEnabled current at build time.
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) mParaSXOnebean.setPosition(13);
        else {
            mParaSXOnebean.setPosition(7);
            mParaSXOnebean.setMax((DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()) * 3 * 220) + "");
        }
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("W");
        // The category maximum is narrowed to int before being stored as the row value.
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMin("0");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);
    }

    /**
     * Builds two temperature rows, an upper limit in 0..100 ℃ and a lower limit in -40..0 ℃. They
     * take positions 12 and 18 for the hard-coded product key, and 6 and 12 otherwise.
     */
    public void initCreatT(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) mParaSXOnebean.setPosition(12);
        else mParaSXOnebean.setPosition(6);
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("℃");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax("100");
        mParaSXOnebean.setMin("0");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);
        ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) mParaSXOnebean1.setPosition(18);
        else mParaSXOnebean1.setPosition(12);
        mParaSXOnebean1.setName(mDetailsPara.getMinName());
        mParaSXOnebean1.setValueName(mDetailsPara.getMinValueName());
        mParaSXOnebean1.setUnit("℃");
        mParaSXOnebean1.setValue((int) mDetailsPara.getMinValue());
        mParaSXOnebean1.setMax("0");
        mParaSXOnebean1.setMin("-40");
        mParaSXOnebean1.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean1);
    }

    /**
     * Builds three rows. The first is a bare type-3 row with no name or value. The second is the
     * energy limit in 1..99999 kW·h, at position 11 for the hard-coded product key and 5
     * otherwise. The third is the tec row in 1..60, always type 1, with no position set.
     */
    public void initCreatE(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean0 = new ParaSXOnebean(errpEnabled);
        mParaSXOnebean0.setType(3);
        mParaSXOnebeans.add(mParaSXOnebean0);
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) mParaSXOnebean.setPosition(11);
        else mParaSXOnebean.setPosition(5);
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("kW·h");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax("99999");
        mParaSXOnebean.setMin("1");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);
        ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
        mParaSXOnebean1.setName(mDetailsPara.getTecValueName());
        mParaSXOnebean1.setValueName(mDetailsPara.getTecName());
        mParaSXOnebean1.setUnit(mDetailsPara.getUnitTec());
        mParaSXOnebean1.setValue(mDetailsPara.getTec());
        mParaSXOnebean1.setMax(60 + "");
        mParaSXOnebean1.setMin("1");
        mParaSXOnebean1.setType(1);
        mParaSXOnebeans.add(mParaSXOnebean1);
    }

    /**
     * Builds one leakage-current row in 0..300 mA, always type 1, with no position set.
     */
    public void initCreatLe(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("mA");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax("300");
        mParaSXOnebean.setMin("0");
        mParaSXOnebean.setType(1);
        mParaSXOnebeans.add(mParaSXOnebean);
    }

    /**
     * For the hard-coded product key this builds one row: position 15, max 100, type 1. For other
     * keys the row takes position 1, max getK1Anpei(anpei) and type 0, and a type-2 row "电流不平衡保护"
     * at position 9 is added with no value or value name.
     */
    public void initCreatI(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(15);
            mParaSXOnebean.setMax(100 + "");
        } else {
            mParaSXOnebean.setPosition(1);
            mParaSXOnebean.setMax(DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()) + "");
        }
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("A");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMin("0");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);
        if (!mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
            mParaSXOnebean1.setPosition(9);
            mParaSXOnebean1.setName("电流不平衡保护");
            mParaSXOnebean1.setType(2);
            mParaSXOnebeans.add(mParaSXOnebean1);
        }
    }

    /**
     * Builds three voltage rows: an upper limit in 445..475 V, a lower limit in 285..315 V, and
     * the hvpt row in 20..100, which is always type 1.
     */
    public void initCreatV(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) mParaSXOnebean.setPosition(6);
        else mParaSXOnebean.setPosition(2);
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("V");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax("475");
        mParaSXOnebean.setMin("445");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);
        ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
        // The lower-limit row takes position 0 for either product key.
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) mParaSXOnebean1.setPosition(0);
        else mParaSXOnebean1.setPosition(0);
        mParaSXOnebean1.setName(mDetailsPara.getMinName());
        mParaSXOnebean1.setValueName(mDetailsPara.getMinValueName());
        mParaSXOnebean1.setUnit("V");
        mParaSXOnebean1.setValue((int) mDetailsPara.getMinValue());
        mParaSXOnebean1.setMax("315");
        mParaSXOnebean1.setMin("285");
        mParaSXOnebean1.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean1);
        ParaSXOnebean mParaSXOnebean2 = new ParaSXOnebean(errpEnabled);
        mParaSXOnebean2.setName(mDetailsPara.getHvptValueName());
        mParaSXOnebean2.setValueName(mDetailsPara.getHvptName());
        mParaSXOnebean2.setUnit(mDetailsPara.getUnitHvpt());
        mParaSXOnebean2.setValue(mDetailsPara.getHvpt());
        mParaSXOnebean2.setMax(100 + "");
        mParaSXOnebean2.setMin("20");
        mParaSXOnebean2.setType(1);
        mParaSXOnebeans.add(mParaSXOnebean2);
    }


    /**
     * Builds a ProtectValueView for one row and appends it both to ll_paras and to viewList, so
     * that updataErrp can reach it. Tips map as follows: "开启" or "关闭" opens the dialog with that
     * label, "" opens "参数设置", and "开启失败" or "关闭失败" closes it and toasts. Any other message,
     * including success, leaves the dialog to be closed elsewhere.
     */
    public void createBaoHu(ParaSXOnebean mParaSXOnebean, int type) {
        ProtectValueView protectValueView = new ProtectValueView(this);
        protectValueView.initViewValue(mDeviceInfoBean, mParaSXOnebean);
        protectValueView.setType(type);
        protectValueView.setShowTip(new ProtectValueView.ShowTip() {
            @Override
            public void back(String message) {
                if (message.equals("开启") || message.equals("关闭")) {
                    showProgressDialog(message);
                } else if (message.equals("")) showProgressDialog("参数设置");
                else if (message.equals("开启失败") || message.equals("关闭失败")) {
                    dissmissProgressDialog();
                    showToast(message);
                }
            }
        });
        // Inserting at getChildCount appends the view after all existing children.
        ll_paras.addView(protectValueView, ll_paras.getChildCount());
        viewList.add(protectValueView);
    }

    /**
     * Filled only by createBaoHu; updataErrp walks it.
     */
    public List<ProtectValueView> viewList = new ArrayList<>();
    /**
     * Accumulates the events matched in initPush; it is not cleared between calls.
     */
    public List<PushEventSwitchBean> settingPush = new ArrayList<>();

    /**
     * Sets the enable word on each ProtectValueView; an empty list does nothing.
     */
    public void updataErrp(long errpEnabled) {
        if (viewList != null && viewList.size() > 0) {
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).setErrp(errpEnabled);
            }
        }
    }

    public void createNull() {
        ll_paras.addView(new ProtectValueNullView(this), ll_paras.getChildCount());
    }

    /**
     * For each name, in array order, takes the first event with an equal name and skips names with
     * no match. It then creates a PushView for each collected event. pushEventSwitchBeans must
     * already be set. Example: pushName1 yields up to two push rows.
     */
    public void initPush(String[] name) {
        for (int j = 0; j < name.length; j++) {
            for (int i = 0; i < pushEventSwitchBeans.size(); i++) {
                if (name[j].equals(pushEventSwitchBeans.get(i).getEventName())) {
                    settingPush.add(pushEventSwitchBeans.get(i));
                    break;
                }
            }
        }
        if (settingPush != null && settingPush.size() > 0) {
            for (int i = 0; i < settingPush.size(); i++) {
                createPush(settingPush.get(i));
            }
        }
    }

    public void createPush(PushEventSwitchBean back) {
        try {
            // A failure while building or adding one push view is printed, and only that view is
            // skipped.
            PushView pushView = new PushView(this);
            pushView.updata(back, mDeviceInfoBean);
            ll_paras.addView(pushView, ll_paras.getChildCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for null or empty names. Otherwise it queries the device's push switches, then
     * on the main thread builds the matching push views and appends a type-3 ProtectValueView for
     * a default row.
     */
    public void loadingPushs(String[] name) {
        if (name != null && name.length > 0) {
            QueryUitls.queryPushEventSwitches(mDeviceInfoBean.getIotId(), new CallBack1<List<PushEventSwitchBean>>() {
                @Override
                public void listener(List<PushEventSwitchBean> back, int code) {
                    // The result code is not checked, and the reverse below needs a non-null list.
                    pushEventSwitchBeans = back;
                    // Reverses in place, so when two events share a name, initPush now matches the
                    // one that came last in the query result.
                    Collections.reverse(pushEventSwitchBeans);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initPush(name);
                            createBaoHu(new ParaSXOnebean(), 3);
                        }
                    });
                }
            });
        }
    }
}
