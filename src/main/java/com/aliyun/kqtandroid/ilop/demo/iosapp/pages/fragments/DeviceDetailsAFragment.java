/*
 * Shows one device's running readings and protection limits as a list, and lets permitted users
 * open a row in ParaSettingsActivity. initView registers for status and property broadcasts, fills
 * the list from readings saved in preferences, and works out the setting permission isC. onResume
 * loads all properties through loadParams and starts a poll that runs queryRunning, then repeats
 * every 4 seconds while isRun holds; both steps need the mDeviceInfoBean that initView sets.
 * Readings go through getData into initRcyc, while paraK1 turns the properties into limit fields,
 * the switch string and the fault banner before rebuilding the rows. getData keeps the rows and
 * paras index-aligned, which lets a row click and the 1000 result from the settings page address
 * the right setting.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.DetailsASXAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DetailsParaBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DetailsParaSXBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceRunningParaBeanK1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.ParaSettingsActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeParsingUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.haowen.textbanner.TextBanner;
import me.haowen.textbanner.adapter.SimpleTextBannerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * K1/i9z 设备详情第一页：运行参数（mrrpc 服务，每 4 秒一次）与保护值。每行可进入 ParaSettingsActivity
 * 设置（需设置权限）。保护值来自 /thing/properties/get 与推送：类型 1/5 用 lvp/hvp、lc、lp、htp/ltp、elp、
 * thpower、tec，开关串由 pws/spws 拼成（"0" + 10 位 pws + 9 位 spws）；类型 0 用 low/hign_limit_votage、
 * LineCurrentThreshold、LinePowerThreshold、limit_temperature、LineElectricityQuantity 及对应 *_warning，
 * 开关串为 warning_protect_switch。开关串经 StringResultListener 交给宿主（"其他设置" 用）。
 */
public class DeviceDetailsAFragment extends BaseFragment {

    RecyclerView rv;
    TextBanner textBanner;

    /**
     * These are the broadcast actions this fragment listens for. initView registers both, and
     * onReceive compares each incoming action against them.
     */
    public static final String THING_STATUS = "/thing/status";
    public static final String THING_PROPERTIES = "/thing/properties";

    /**
     * Created only when the user does not own the device, and then used once to ask whether
     * settings are allowed.
     */
    public SMSPushUtile mSMSPushUtile;
    /**
     * The device being shown, taken from the arguments in initView. The poll, loadParams and the
     * receiver all read it.
     */
    DeviceInfoBean mDeviceInfoBean;
    DetailsASXAdapter detailsAAdapter;
    SimpleTextBannerAdapter simpleAdapter;
    /**
     * 与显示行一一对应的设置参数，点行时交给 ParaSettingsActivity
     */
    private List<DetailsParaBean> paras = new ArrayList<>();
    /**
     * The latest readings. Every getData call replaces it, paraK1 rebuilds the rows from it, and
     * onPause saves part of it to preferences.
     */
    public DeviceRunningParaBeanK1 k1RunningParaBean;
    /**
     * The host that receives the switch string through setSwitch; it stays null when the context
     * is not an Activity.
     */
    public StringResultListener activityCallback;
    /**
     * Whether row clicks may open the settings page. It is set true for owners; otherwise it comes
     * from the pquery reply and is true only for "1" or "2".
     */
    public boolean isC = true;
    /**
     * Keeps the 4-second poll going. onResume sets it, and onPause, unLazyLoad and onDestroy clear
     * it, so the next delayed run stops rescheduling.
     */
    private boolean isRun = true;
    private IntentFilter intentFilter;
    /**
     * Carries the delayed poll runs, and moves query results onto the thread that created it
     * before any views are touched; onDestroy clears it.
     */
    private Handler mHandler = new Handler();

    // 保护值
    public long overvoltage = 0, undervoltage = 0, overvoltageWarning = 0, undervoltageWarning = 0;
    /**
     * Protection limits and their warning values, all 0 until paraK1 fills them. getData copies
     * them into rows, so rows built before the first property load show 0.
     */
    public long overcurrent = 0, overcurrentWarning = 0;
    public long overload = 0, overloadWarning = 0;
    public long overtemperature = 0, overtemperatureWarning = 0, undertemperature = 0;
    public long leakage = 0, leakageWarning = 0;
    public long electricity = 0, electricityWarning = 0;
    /**
     * The report period, read from "tec" only for types other than 0.
     */
    public long reportingPeriod = 0;
    /**
     * The current error code shown in the fault banner; updataText stores each code it shows here.
     */
    public long errCode = 0;
    /**
     * Empty until the first switch string arrives. While it is empty, row clicks show "数据加载中"
     * instead of opening the settings page.
     */
    public String warning_protect_switch = "";

    /**
     * 0：4 秒后再查一次（isRun 为 false 时停止）；1：立即查一次并开始轮询
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Each delayed run queries and then sends message 0 again, so the chain keeps
                    // itself going at a 4000 ms pace until isRun is false.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryRunning();
                            if (isRun) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }, 4000);
                    break;
                case 1:
                    LoginBusiness.isLogin();
                    // Queries at once, then hands over to message 0 for the repeating part.
                    queryRunning();
                    handler.sendEmptyMessage(0);
                    break;
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_device_detailsa;
    }

    @Override
    protected void initBaseData() {
    }

    @Override
    protected void initView() {
        // The arguments must carry a parcelable under "DeviceInfoBean", since everything else in
        // this fragment reads it.
        mDeviceInfoBean = getArguments().getParcelable("DeviceInfoBean");
        intentFilter = new IntentFilter();
        intentFilter.addAction(THING_STATUS);
        intentFilter.addAction(THING_PROPERTIES);
        // Registered here and unregistered in onDestroy, so pushes are handled for the fragment's
        // whole life, whether it is shown or not.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, intentFilter);
        // The dialog closes on the first running-parameter result or in onDestroy.
        showProgressDialog("加载中···");
        // Shows the readings saved at the last onPause until the first query returns; a device
        // never saved shows 0 everywhere.
        k1RunningParaBean = getDeviceRunning();
        initRcyc(getData(k1RunningParaBean));

        if (mDeviceInfoBean.getOwned() == 1) {
            isC = true;
        } else {
            if (mSMSPushUtile == null) mSMSPushUtile = new SMSPushUtile();
            String userP;
            try {
                // The phone number comes from the login. If reading it throws, the copy saved
                // under "userPhone" in preferences is used instead.
                userP = LoginBusiness.getUserInfo().userPhone;
            } catch (Exception e) {
                e.printStackTrace();
                userP = PreferencesUtils.getString(getContext(), "userPhone");
            }
            mSMSPushUtile.pquery(getContext(), mDeviceInfoBean.getDeviceName(), userP, new CallBack1<String>() {
                @Override
                public void listener(String data, int code) {
                    // Only the replies "1" and "2" grant settings; any other text denies them.
                    isC = data.equals("1") || data.equals("2");
                }
            });
        }
    }

    private int paraType() {
        // Type 0 selects the long property names such as low_limit_votage; every other type uses
        // the short names such as lvp, hvp and lc.
        return DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey());
    }

    private void queryRunning() {
        // Nothing is queried before initView sets the device.
        if (mDeviceInfoBean == null) {
            return;
        }
        QueryUitls.queryRunningParams(mDeviceInfoBean.getIotId(), "mrrpc", new A() {
            @Override
            public void back(final DeviceRunningParaBeanK1 runningPara) {
                // The result is posted to mHandler, so the list and the dialog are updated on its
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initRcyc(getData(runningPara));
                        dissmissProgressDialog();
                    }
                });
            }
        });
    }

    public void initRcyc(List<DetailsParaSXBean> datas) {
        // The adapter, layout manager and click handler are made only once. Later calls only swap
        // the row list, so the click handler always reads the current paras and switch string.
        if (detailsAAdapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            detailsAAdapter = new DetailsASXAdapter(getActivity(), datas, mDeviceInfoBean);
            detailsAAdapter.updataP(warning_protect_switch);
            detailsAAdapter.setCall(new DetailsASXAdapter.call() {
                @Override
                public void back(DetailsParaSXBean detailsParaBean, DeviceInfoBean deviceInfoBean, String protect_switch, int index) {
                    // Permission is checked before data readiness, so a user without rights always
                    // gets the permission message.
                    if (!isC) {
                        Toast.makeText(getContext(), "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Rows whose paras entry is null are not editable and show the loading message
                    // instead. These are the leading placeholder, the 4P per-phase rows and the
                    // footer.
                    if (warning_protect_switch.equals("") || index >= paras.size() || paras.get(index) == null) {
                        showToast("数据加载中");
                        return;
                    }
                    Intent intent = new Intent(getContext(), ParaSettingsActivity.class);
                    intent.putExtra("DetailsParaBean", paras.get(index));
                    intent.putExtra("DeviceInfoBean", mDeviceInfoBean);
                    intent.putExtra("warning_protect_switch", warning_protect_switch);
                    intent.putExtra("index", index);
                    // Request code 1000 must match the check in onActivityResult, which also
                    // accepts only result code 1000.
                    getActivity().startActivityForResult(intent, 1000);
                }
            });
            rv.setAdapter(detailsAAdapter);
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            detailsAAdapter.updataList(datas);
        }
    }

    @Override
    public void unLazyLoad() {
        // Stops the poll while the page is not shown; onResume restarts it.
        isRun = false;
        super.unLazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the limits, then restarts polling: any pending message 0 is dropped, and message
        // 1 queries at once.
        loadParams();
        isRun = true;
        handler.removeMessages(0);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        isRun = false;
        // Saves the readings so the next initView can show them before the first query returns.
        savaDeviceRunning(k1RunningParaBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dissmissProgressDialog();
        isRun = false;
        // Drops all pending runs on both handlers, so no poll or posted update runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The host Activity must implement StringResultListener, or this cast throws
            // ClassCastException.
            this.activityCallback = (StringResultListener) context;
        }
    }

    /**
     * 设置页返回 1000：新的开关串与该行的保护值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1000 and the intent must be present; anything else, such as a
        // settings page left without a result, is ignored.
        if (requestCode != 1000 || resultCode != 1000 || data == null) {
            return;
        }
        // Posted so that the row and switch updates run on mHandler's thread; any exception there
        // is caught and logged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String s = data.getExtras().getString("warning_protect_switch");
                    // A missing string keeps the current switch state.
                    if (s != null) {
                        setSwitch(s);
                    }
                    // getInt returns 0 when "index" is absent.
                    int index = data.getExtras().getInt("index");
                    DetailsParaBean bean = data.getExtras().getParcelable("DetailsParaBean");
                    // The returned setting replaces the one at the same index in both paras and
                    // the adapter, keeping the two aligned.
                    if (bean != null && index < paras.size()) {
                        paras.set(index, bean);
                        detailsAAdapter.updataP(bean, index);
                    }
                    // Reads all properties again so the limits match what the device now holds.
                    loadParams();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setSwitch(String s) {
        // The single place that updates the switch string. It also pushes the string to the
        // adapter and sends it to the host with code 0.
        warning_protect_switch = s;
        if (detailsAAdapter != null) {
            detailsAAdapter.updataP(s);
        }
        if (activityCallback != null) {
            activityCallback.back(s, 0);
        }
    }

    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast must carry extras with the push text under "value".
            final String value = intent.getExtras().getString("value");
            String action = intent.getAction();
            Log.e("DeviceDetailsAFragment", "s1=" + value);
            if (THING_STATUS.equals(action)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DeviceStatueBean deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(value);
                            // Pushes for other devices are ignored, and the long status is
                            // narrowed to int.
                            if (deviceStatueBean != null && deviceStatueBean.getIotId().equals(mDeviceInfoBean.getIotId())) {
                                mDeviceInfoBean.setStatus((int) deviceStatueBean.getValue());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (THING_PROPERTIES.equals(action)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<DevicePropertiesBean> pb = SubscribeParsingUtils.getDevicePropertiesBean(value);
                            boolean reload = false;
                            for (DevicePropertiesBean p : pb) {
                                // A property from another device ends the whole batch at once,
                                // including any reload already flagged.
                                if (!mDeviceInfoBean.getIotId().equals(p.getIotId())) {
                                    return;
                                }
                                String name = p.getName();
                                // The running-state name comes from the product key. Its value
                                // updates the fault state, and the banner is then redrawn with the
                                // error code already held.
                                if (name.equals(DeviceTypePara.getRunning_state_code(mDeviceInfoBean.getProductKey()))) {
                                    // The value must be a Long; any other type throws, and the
                                    // catch below ends the batch.
                                    mDeviceInfoBean.setFault_state((int) (long) (Long) p.getValue());
                                    updataText(errCode);
                                } else if (name.equals("ei") || name.equals("error_info")) {
                                    // ei and error_info carry the error code itself, which
                                    // replaces errCode and redraws the banner.
                                    updataText((Long) p.getValue());
                                } else if (!name.equals("si") && !name.equals("bs") && !name.equals("btn")
                                        && !name.equals("CircuitBreakerReclosingState") && !name.equals("LineName")) {
                                    // 保护值、开关串等：重新读一次全部属性
                                    reload = true;
                                }
                            }
                            // Only one loadParams runs per batch, however many properties flagged
                            // it.
                            if (reload) {
                                loadParams();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * 读全部属性，更新保护值、开关串和故障信息
     */
    public void loadParams() {
        // A null result is dropped; otherwise parsing runs in paraK1 on mHandler's thread.
        QueryUitls.queryProperties(mDeviceInfoBean.getIotId(), new CallBack1<JSONObject>() {
            @Override
            public void listener(final JSONObject data, int code) {
                if (data == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        paraK1(data);
                    }
                });
            }
        });
    }

    private static long value(JSONObject data, String name, long def) {
        // Reads data[name].value as a long. A missing name, or a value that org.json cannot turn
        // into a long, gives def instead. For example, {"lc":{"value":63}} gives 63, and with no
        // "lc" the result is def.
        try {
            return data.getJSONObject(name).getLong("value");
        } catch (JSONException e) {
            return def;
        }
    }

    private static String bits(long v, int length) {
        // Pads the binary form with leading zeros up to length, then keeps the last length
        // characters. v 5 with length 10 gives "0000000101"; v 1024 gives "10000000000", which is
        // cut to "0000000000".
        StringBuilder s = new StringBuilder(Long.toBinaryString(v));
        while (s.length() < length) s.insert(0, '0');
        return s.substring(s.length() - length);
    }

    public void paraK1(JSONObject data) {
        // When the device has not reported them, anpei is the default for lc and 220 times anpei
        // the default for lp. For example, anpei 63 gives 63 and 13860.
        int anpei = DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei());
        if (paraType() == 0) {
            undervoltage = value(data, "low_limit_votage", 0);
            overvoltage = value(data, "hign_limit_votage", 0);
            undervoltageWarning = value(data, "low_vatage_warning", 0);
            overvoltageWarning = value(data, "hign_votage_warning", 0);
            overcurrent = value(data, "LineCurrentThreshold", 0);
            overcurrentWarning = value(data, "current_warning", 0);
            overload = value(data, "LinePowerThreshold", 0);
            overloadWarning = value(data, "power_warning", 0);
            overtemperature = value(data, "limit_temperature", 0);
            overtemperatureWarning = value(data, "hign_temperature_warning", 0);
            undertemperature = value(data, "low_temperatur_warning", 0);
            electricity = value(data, "LineElectricityQuantity", 0);
            electricityWarning = value(data, "ele_warning", 0);
            errCode = value(data, "error_info", 0);
            try {
                // When warning_protect_switch is missing, the previous string stays.
                setSwitch(data.getJSONObject("warning_protect_switch").getString("value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 预警值为保护值的 85%
            undervoltage = value(data, "lvp", 0);
            overvoltage = value(data, "hvp", 0);
            overcurrent = value(data, "lc", anpei);
            overload = value(data, "lp", 220L * anpei);
            overtemperature = value(data, "htp", 0);
            undertemperature = value(data, "ltp", 0);
            leakage = value(data, "elp", 0);
            electricity = value(data, "thpower", 0);
            reportingPeriod = value(data, "tec", 0);
            // The cast truncates each warning, so a limit of 250 gives 212.
            undervoltageWarning = (long) (undervoltage * 0.85);
            overvoltageWarning = (long) (overvoltage * 0.85);
            overcurrentWarning = (long) (overcurrent * 0.85);
            overloadWarning = (long) (overload * 0.85);
            overtemperatureWarning = (long) (overtemperature * 0.85);
            leakageWarning = (long) (leakage * 0.85);
            electricityWarning = (long) (electricity * 0.85);
            errCode = value(data, "ei", 0);
            // -1 marks a missing value. The string is set only when both values exist, built as
            // "0", then 10 bits of pws, then 9 bits of spws, 20 characters in all. For example,
            // pws 3 and spws 1 give "0" + "0000000011" + "000000001".
            long pws = value(data, "pws", -1);
            long spws = value(data, "spws", -1);
            if (pws >= 0 && spws >= 0) {
                setSwitch("0" + bits(pws, 10) + bits(spws, 9));
            }
        }
        try {
            // The fault state comes from the running-state property named for this product key; if
            // it is missing, the old state stays and the error is logged.
            mDeviceInfoBean.setFault_state(data.getJSONObject(DeviceTypePara.getRunning_state_code(mDeviceInfoBean.getProductKey())).getInt("value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The banner is updated first, then the rows are rebuilt with the new limits and the
        // readings held so far.
        updataText(errCode);
        initRcyc(getData(k1RunningParaBean));
    }

    private static double num(String s) {
        // Parses the trimmed text as a double; null or non-numeric text gives 0. For example, "
        // 12.5 " gives 12.5 and "" gives 0.
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 显示行（首行占位、末行页脚）与设置参数一一对应
     */
    public List<DetailsParaSXBean> getData(DeviceRunningParaBeanK1 k1) {
        // Stores the readings as current, then rebuilds both lists from scratch, so row i always
        // has its setting at paras index i.
        this.k1RunningParaBean = k1;
        boolean type0 = paraType() == 0;
        List<DetailsParaSXBean> data = new ArrayList<>();
        paras = new ArrayList<>();
        // A placeholder row with a null setting keeps the indexes aligned.
        data.add(new DetailsParaSXBean());//占位
        paras.add(null);

        // The upper limit is limit_temperature for type 0 and htp otherwise; only the latter has a
        // lower-limit name, ltp.
        add(data, "温度", "℃", num(k1.getT()), type0 ? "limit_temperature" : "htp", type0 ? "" : "ltp",
                overtemperature, undertemperature, 1, overtemperatureWarning, undertemperature,
                type0 ? "hign_temperature_warning" : "", type0 ? "low_temperatur_warning" : "");
        // The voltage row has both an upper and a lower limit; it and the current row show phase A
        // only.
        add(data, "电压", "V", num(k1.getvA()), type0 ? "hign_limit_votage" : "hvp", type0 ? "low_limit_votage" : "lvp",
                overvoltage, undervoltage, 6, overvoltageWarning, undervoltageWarning,
                type0 ? "hign_votage_warning" : "", type0 ? "low_vatage_warning" : "");
        add(data, "电流", "A", num(k1.getiA()), type0 ? "LineCurrentThreshold" : "lc", "",
                overcurrent, 0, 1, overcurrentWarning, 0, type0 ? "current_warning" : "", "");
        // The power and energy rows add up the three phases. For example, "100", "200" and "x"
        // give 300, because num maps bad text to 0.
        add(data, "有功功率", "W", num(k1.getpA()) + num(k1.getpB()) + num(k1.getpC()), type0 ? "LinePowerThreshold" : "lp", "",
                overload, 0, 1, overloadWarning, 0, type0 ? "power_warning" : "", "");
        if (!type0) {
            add(data, "漏电电流", "mA", num(k1.getLk()), "elp", "", leakage, 0, 1, leakageWarning, 0, "", "");
        }
        add(data, "用电量", "kW·h", num(k1.geteA()) + num(k1.geteB()) + num(k1.geteC()), type0 ? "LineElectricityQuantity" : "thpower", "",
                electricity, 0, 1, electricityWarning, 0, type0 ? "ele_warning" : "", "");
        if (!type0) {
            // The row value is the period itself, and the row has no warning.
            add(data, "电量上报频率", "分钟", reportingPeriod, "tec", "", reportingPeriod, 0, 1, 0, 0, "", "");
        }
        // 4P（型号 2、3）另列三路读数
        if (mDeviceInfoBean.getDevicType() == 2 || mDeviceInfoBean.getDevicType() == 3) {
            // Per-phase rows get null settings, so clicks on them are refused.
            data.add(new DetailsParaSXBean("电压", "V", new double[]{num(k1.getvA()), num(k1.getvB()), num(k1.getvC())}, "", "", 0, 0, 5));
            paras.add(null);
            data.add(new DetailsParaSXBean("电流", "A", new double[]{num(k1.getiA()), num(k1.getiB()), num(k1.getiC())}, "", "", 0, 0, 5));
            paras.add(null);
        }
        // A footer row, also with a null setting, closes the list.
        data.add(new DetailsParaSXBean("温度", "", 0.00d, "", "", 0.00d, 0.00d, 2));//页脚
        paras.add(null);
        return data;
    }

    private void add(List<DetailsParaSXBean> data, String name, String unit, double value, String maxName, String minName,
                     double max, double min, int type, long maxWarning, long minWarning, String maxWarningName, String minWarningName) {
        // Appends a row and its matching setting in one step, keeping both lists the same length.
        // The warnings are narrowed to int for the setting.
        data.add(new DetailsParaSXBean(name, unit, value, maxName, minName, max, min, type));
        paras.add(new DetailsParaBean(name, unit, value, maxName, minName, max, min, type,
                (int) maxWarning, (int) minWarning, maxWarningName, minWarningName));
    }

    private void savaDeviceRunning(DeviceRunningParaBeanK1 k1) {
        // Nothing is saved before any readings exist.
        if (k1 == null) {
            return;
        }
        // Keys are the device name plus a suffix. Only phase A voltage, current, power and energy,
        // plus temperature, are kept.
        String name = mDeviceInfoBean.getDeviceName();
        PreferencesUtils.putFloat(getContext(), name + "K1V", (float) num(k1.getvA()));
        PreferencesUtils.putFloat(getContext(), name + "K1I", (float) num(k1.getiA()));
        PreferencesUtils.putFloat(getContext(), name + "K1P", (float) num(k1.getpA()));
        PreferencesUtils.putFloat(getContext(), name + "K1T", (float) num(k1.getT()));
        PreferencesUtils.putFloat(getContext(), name + "K1E", (float) num(k1.geteA()));
    }

    /**
     * 上次离开时的读数，未保存过为 0
     */
    private DeviceRunningParaBeanK1 getDeviceRunning() {
        // Unset fields keep "0". Stored floats come back as text such as "220.5", and a device
        // never saved gives "0.0".
        DeviceRunningParaBeanK1 k1 = new DeviceRunningParaBeanK1();
        String name = mDeviceInfoBean.getDeviceName();
        k1.setvA(String.valueOf(PreferencesUtils.getFloat(getContext(), name + "K1V", 0)));
        k1.setiA(String.valueOf(PreferencesUtils.getFloat(getContext(), name + "K1I", 0)));
        k1.setpA(String.valueOf(PreferencesUtils.getFloat(getContext(), name + "K1P", 0)));
        k1.setT(String.valueOf(PreferencesUtils.getFloat(getContext(), name + "K1T", 0)));
        k1.seteA(String.valueOf(PreferencesUtils.getFloat(getContext(), name + "K1E", 0)));
        return k1;
    }

    /**
     * 运行状态 3 为故障
     */
    public boolean isFault(int runningState) {
        return runningState == 3;
    }

    /**
     * 故障时在横幅上显示故障码，否则隐藏
     */
    public void updataText(long code) {
        // The code is stored even when no fault is shown, so a later redraw can use it.
        errCode = code;
        try {
            if (isFault(mDeviceInfoBean.getFault_state())) {
                // A code of 0 leaves the 故障码 part out of the text.
                String text = "  发生故障" + (code != 0 ? "(故障码" + code + ")" : "") + "，请确保安全，清除故障后合闸！";
                List<String> hotWords = Arrays.asList(text, text);
                textBanner.setVisibility(View.VISIBLE);
                // The banner adapter is created once and afterwards only given new text.
                if (simpleAdapter == null) {
                    simpleAdapter = new SimpleTextBannerAdapter(getContext(), R.layout.aa_item_text_banner_simple, hotWords);
                    textBanner.setAdapter(simpleAdapter);
                } else {
                    simpleAdapter.setData(hotWords);
                }
            } else {
                textBanner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while drawing is logged, and the banner keeps its previous state.
            e.printStackTrace();
        }
    }

    /**
     * 运行参数（QueryUitls.queryRunningParams 的结果）
     */
    public interface A {
        /**
         * Called with the parsed readings of one mrrpc query; queryRunning moves the call onto
         * mHandler before using it.
         */
        void back(DeviceRunningParaBeanK1 runningPara);
    }

    /**
     * 宿主接收开关串（code 0），供 "其他设置" 使用
     */
    public interface StringResultListener {
        /**
         * onAttach requires the host Activity to implement this interface.
         */
        void back(String data, int code);
    }
}
