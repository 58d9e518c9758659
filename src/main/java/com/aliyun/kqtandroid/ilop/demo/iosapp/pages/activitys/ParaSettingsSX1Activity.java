/*
 * Shows and edits one category of device protection parameters. initView reads the device, the
 * category bean and the errp enable bits from the launching intent, and registers a local
 * broadcast receiver for status and property pushes. It then builds a list of ParaSXOnebean rows
 * for the chosen category on the main-thread Handler and hands that list to ParaSettingSXAdapter.
 * Edits come back through the adapter callback and are written with QueryUitls.setProperties,
 * either as one named value or as the errp bits. For the total-energy category, a metering panel
 * is also shown: a start/end window read or saved through SMSPushUtile, and the energy measured in
 * it. The fields timeStart, timeEnd and danchiDianliang carry state between the picker, the remote
 * calls and the display, and most callbacks post to mHandler before touching them.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.ParaSettingSXAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DetailsParaSXBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ParaSXOnebean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeParsingUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.picker.DateTime1Picker;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParaSettingsSX1Activity extends BaseActivity {
    /**
     * ParaSettingsSX1Activity$$ViewInjector assigns these view fields and its reset sets them back
     * to null, so they stay package-visible.
     */
    TextView tvToolbar;
    TextView title;
    LinearLayout ll_paras;
    LinearLayout ll_danchijiliang;
    RecyclerView rvPara;
    ImageButton drawableLeft;
    ImageButton drawableRight;
    TextView tvtimeStart;
    TextView tvtimeEnd;
    TextView tvDianliang;
    TextView tvQueryDianliang;


    /**
     * Device being configured: its iotId filters incoming pushes and addresses every property
     * write, and its productKey picks row positions, types and limits in the initCreat builders.
     */
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Category descriptor from the intent; initBaoHu uses its name to choose the row builder, and
     * it supplies each row's names and current values.
     */
    private DetailsParaSXBean mDetailsParaBean;
    private BroadcastReceiver myReceiver;
    private IntentFilter intentFilter;
    /**
     * Created in initView on the UI thread, so every runnable posted from receivers or network
     * callbacks runs there and may touch views.
     */
    private Handler mHandler;
    private Context mContext;
    /**
     * Current metering window as numeric timestamp strings. It stays empty until initDanChi or
     * getDanchiTime fills it, and YearHour parses it with Integer.parseInt.
     */
    private String timeStart = "",timeEnd="";
    /**
     * Candidate window chosen in the picker; it is copied into timeStart/timeEnd only after
     * SMSPushUtile.setTime reports code 0.
     */
    private String timeStarts = "",timeEnds="";
    /**
     * Energy figure shown in tvDianliang; it becomes "0.00" whenever a query fails or no window is
     * stored.
     */
    private String danchiDianliang="";
    /**
     * Created lazily by whichever metering method runs first, then reused.
     */
    private SMSPushUtile smsPushUtile;
    private ParaSettingSXAdapter mSxAdapter;
    /**
     * Rows given to the adapter. Each initCreat builder clears and refills this list, so the last
     * builder called decides what is shown.
     */
    private List<ParaSXOnebean> mParaSXOnebeans;

    //电压保护
    private String[] pushName1 = {"失压保护跳闸", "过压保护跳闸"};
    //过流保护
    private String[] pushName2 = {"过流保护跳闸"};
    //过温保护
    private String[] pushName3 = {"过温保护跳闸"};
    /**
     * Push names passed with the total-energy rows, like the arrays above for their categories.
     */
    private String[] pushName5 = {"合相有功能量用完"};
    /**
     * Protection enable bits. They start from the intent, are copied into each new row and into
     * the adapter, and are replaced when an errp property push arrives.
     */
    private long errpEnabled = 0;
    private int index = 0;

    /**
     * Prefers a non-null, non-empty nickname and otherwise uses the device name. A null device
     * gives "", so the title then starts with the hyphen.
     */
    public String getDeviceName(DeviceInfoBean mDeviceInfo) {
        if (mDeviceInfo != null) {
            if (mDeviceInfo.getNickName() != null && !mDeviceInfo.getNickName().equals("")) {
                return mDeviceInfo.getNickName();
            } else {
                return mDeviceInfo.getDeviceName();
            }
        } else {
            return "";
        }
    }
    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_device_para_settings_sx1;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        // titleBar(tvToolbar) keeps the toolbar clear of the status bar, which is coloured
        // colorPrimary with light icons, not full screen.
        mImmersionBar
                .titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1.0f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        // The Handler must exist before the receiver is registered, because both receiver branches
        // post through it.
        mHandler = new Handler();
        mContext = this;
        mParaSXOnebeans = new ArrayList<>();
        // The intent must carry extras: getExtras() is dereferenced directly, and
        // mDetailsParaBean.getName() is read without a null check further down.
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        mDetailsParaBean = getIntent().getExtras().getParcelable("DetailsParaBean");
        index = getIntent().getExtras().getInt("index");
        errpEnabled = getIntent().getExtras().getLong("errpEnabled");
        // The payload arrives as the "value" extra; parsing and state changes are posted to
        // mHandler so they run on the UI thread.
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String s = intent.getExtras().getString("value");

                Log.e("ParaSettingsSXActivity", "s1=" + s);
                switch (intent.getAction()) {
                    //设备上下线订阅
                    case "/thing/status":
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A status push only updates the cached fault state, and only
                                    // when its iotId matches this device; other devices' pushes
                                    // are dropped.
                                    DeviceStatueBean deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(s);
                                    if (deviceStatueBean != null) {
                                        if (mDeviceInfoBean != null) {
                                            if (deviceStatueBean.getIotId().equals(mDeviceInfoBean.getIotId())) {
                                                mDeviceInfoBean.setFault_state((int) deviceStatueBean.getValue());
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
                    case "/thing/properties":
                        Log.e("设备属性变化推送", "1");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //批量属性改变时解析
                                try {
                                    // One push may carry several properties. The loop returns at
                                    // the first entry whose iotId differs from this device, so
                                    // later entries in that batch are not examined.
                                    List<DevicePropertiesBean> devicePropertiesBeans = SubscribeParsingUtils.getDevicePropertiesBean(s);
                                    for (int i = 0; i < devicePropertiesBeans.size(); i++) {
                                        DevicePropertiesBean devicePropertiesBean = devicePropertiesBeans.get(i);
                                        if (!devicePropertiesBean.getIotId().equals(mDeviceInfoBean.getIotId())) {
                                            return;
                                        }
                                        Log.e("单个属性改变时解析ei", devicePropertiesBean.getName() + "---" + devicePropertiesBean.getValue());
                                        switch (devicePropertiesBean.getName()) {

                                            case "tec":
                                                break;


                                            // An errp push replaces the enable bits, shows a
                                            // success toast and dismisses any open progress
                                            // dialog. The value must be a Long for the cast,
                                            // otherwise the catch below logs the error.
                                            case "errp":
                                                Log.e("使能信息调试", "errp=" + errpEnabled);
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {
                                                    errpEnabled = (long) devicePropertiesBean.getValue();
                                                    showToast("成功");
                                                    dissmissProgressDialog();
                                                }
                                                break;

                                            case "rerror":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {


                                                }
                                                break;


                                            case "wrrp":
                                                break;

                                            case "state":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {
                                                    // The state value is expected as a Long and narrowed
                                                    // to int before it is stored as the fault state.
                                                    mDeviceInfoBean.setFault_state(((Long) devicePropertiesBean.getValue()).intValue());
                                                    Log.e("故障提示", "getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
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
                                            case "lc":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {


                                                }
                                                break;

                                            case "elp":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {


                                                }
                                                break;

                                            case "htp":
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
                                            case "lw":
                                                if (devicePropertiesBeans != null && devicePropertiesBeans.size() > 0) {


                                                }
                                                break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("数据解析错误", "e=" + e.getMessage());
                                }
                            }
                        });
                        break;
                }
            }
        };

        intentFilter = new IntentFilter();
        intentFilter.addAction("/thing/status");
        intentFilter.addAction("/thing/properties");
        // Only broadcasts sent through this app's LocalBroadcastManager with these two action
        // strings arrive here; onDestroy unregisters the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
        // The title combines the device display name with the category name, or with a generic
        // settings suffix when the category name is empty.
        if (mDetailsParaBean.getName() != null && !mDetailsParaBean.getName().equals("")) {
            title.setText(getDeviceName(mDeviceInfoBean) + "-" + mDetailsParaBean.getName());
        } else {
            title.setText(getDeviceName(mDeviceInfoBean) + "-参数设置");
        }
        // Row building is posted so it runs after initView returns; the dialog opened here is
        // dismissed once the list and adapter are in place.
        showProgressDialog("加载中");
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

    /**
     * Bound by the view injector to drawableLeft only; that click closes the screen.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered against the same LocalBroadcastManager instance it was
        // registered with, so pushes stop once the activity is destroyed.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(ParaSettingsSX1Activity.this).unregisterReceiver(myReceiver);
        }
    }

    /**
     * Shows the metering panel and seeds a provisional window: start at TimeUtil's current value,
     * end 7200 later, energy "0.00". setDeviceInfoBean then asks the server for the saved window,
     * which replaces these values when it arrives.
     */
    public void initDanChi(DeviceInfoBean mDeviceInfo) {
        try {
            ll_danchijiliang.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDeviceInfo != null) {
            timeStart = TimeUtil.getCurrentTimeMillis() + "";
            // Worked example: if getCurrentTimeMillis returns 1700000000, timeEnd becomes
            // "1700007200".
            timeEnd = (TimeUtil.getCurrentTimeMillis() + 2 * 60 * 60) + "";
            danchiDianliang = "0.00";
            setDeviceInfoBean(mDeviceInfo);
        }
    }

    /**
     * Hides the metering panel first, so only the total-energy case shows it again through
     * initDanChi. The category name then selects the row builder and push names. Leakage and
     * apparent power pass a null pushName, and an unmatched name leaves the row list as it was;
     * initRvPara runs in every case.
     */
    public void initBaoHu(DetailsParaSXBean mDetailsPara) {
        if (mDetailsPara != null) {
            String[] pushName = null;
            ll_danchijiliang.setVisibility(View.GONE);
            switch (mDetailsPara.getName()) {
                case "漏电流":
                    initCreatLe(mDetailsPara);
                    break;
                case "合相电压":
                    initCreatV(mDetailsPara);
                    pushName = pushName1;
                    break;
                case "合相电流":
                    initCreatI(mDetailsPara);
                    pushName = pushName2;
                    break;
                case "温度":
                    initCreatT(mDetailsPara);
                    pushName = pushName3;
                    break;
                case "合相视在功率":
                    initCreatP(mDetailsPara);
                    break;
                case "合相有功总电量":
                    initDanChi(mDeviceInfoBean);
                    initCreatE(mDetailsPara);
                    pushName = pushName5;
                    break;

            }
            initRvPara(pushName);
        }
    }

    /**
     * Builds a new adapter over the shared row list, the current errpEnabled and pushName. Its
     * callback sends paraType 0 to setPara, which writes one value, and any other type to
     * setSwitchPara, which writes the errp bits.
     */
    private void initRvPara(String[] pushName) {
        if (mParaSXOnebeans != null) {
            try {
                rvPara.setLayoutManager(new LinearLayoutManager(ParaSettingsSX1Activity.this));
                mSxAdapter = new ParaSettingSXAdapter(ParaSettingsSX1Activity.this, mDeviceInfoBean, mParaSXOnebeans, errpEnabled, pushName);
                mSxAdapter.setParaBack(new ParaSettingSXAdapter.setPara() {
                    @Override
                    public void para(ParaSXOnebean mParaSXOnebean, int paraType) {
                        if (paraType == 0) {
                            setPara(mParaSXOnebean);
                        } else {
                            setSwitchPara(mParaSXOnebean);
                        }
                    }
                });
                rvPara.setAdapter(mSxAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSwitchPara(ParaSXOnebean mParaSXOnebean) {
        // Only the errp property is sent, carrying the row's complete enable bit set rather than a
        // single bit.
        Map<String, Object> map = new HashMap<>();
        //保护使能位
        map.put("errp", mParaSXOnebean.getErrpEnabled());
        // The dialog and toast text follow getErrpSwitch: the open label when it is true, the
        // close label when it is false.
        showProgressDialog(mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭");
        QueryUitls.setProperties(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer id, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissProgressDialog();
                        // Code 0 from QueryUitls counts as success; any other code shows the
                        // failure toast.
                        if (code == 0) {
                            showToast((mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭") + "成功");
                        } else {
                            showToast((mParaSXOnebean.getErrpSwitch() ? "开启" : "关闭") + "失败");
                        }
                    }
                });

            }
        });

    }

    /**
     * Writes a single property whose key is the row's valueName and whose value is the row's
     * value. The callback dismisses the progress dialog on the UI thread and treats only code 0 as
     * success.
     */
    private void setPara(ParaSXOnebean mParaSXOnebean) {
        Map<String, Object> map = new HashMap<>();
        map.put(mParaSXOnebean.getValueName(), mParaSXOnebean.getValue());
        QueryUitls.setProperties(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer id, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissProgressDialog();
                        if (code == 0) {
                            showToast("参数设置成功");
                        } else {
                            showToast("参数设置失败");
                        }
                    }
                });

            }
        });
    }


    public void initCreatP(DetailsParaSXBean mDetailsPara) {
        // Each builder starts from an emptied list, so rows from a previously built category never
        // remain.
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        // For the a1rBVDckshL product key the row gets position 13 and type 1, and no max is set
        // here. Otherwise it gets position 7, type 0 and max = getK1Anpei(anpei) × 3 × 220; for
        // example, a result of 63 gives "41580".
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(13);
        } else {
            mParaSXOnebean.setPosition(7);
            mParaSXOnebean.setMax((DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()) * 3 * 220) + "");
        }

        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("W");
        // The limit is truncated to int, so a maxValue of 12.7 becomes 12.
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMin("0");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);
    }

    /**
     * 温度
     *
     * @param mDetailsPara
     */
    public void initCreatT(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        // Upper temperature row: range 0 to 100 ℃, position 12 or 6 depending on the product key.
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(12);
        } else {
            mParaSXOnebean.setPosition(6);
        }

        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("℃");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax("100");
        mParaSXOnebean.setMin("0");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);

        // Lower temperature row: range -40 to 0 ℃, position 18 or 12 depending on the product key.
        ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean1.setPosition(18);
        } else {
            mParaSXOnebean1.setPosition(12);
        }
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
     * 电量
     *
     * @param mDetailsPara
     */
    public void initCreatE(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        // A type-3 row with no name, value or position is inserted first, so it is always the
        // first item the adapter receives for this category.
        ParaSXOnebean mParaSXOnebeanNull = new ParaSXOnebean(errpEnabled);
        mParaSXOnebeanNull.setType(3);
        mParaSXOnebeans.add(mParaSXOnebeanNull);
        // Energy limit row: range 1 to 99999 kW·h, position 11 or 5 depending on the product key.
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(11);
        } else {
            mParaSXOnebean.setPosition(5);
        }
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("kW·h");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMax("99999");
        mParaSXOnebean.setMin("1");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);

        // The row's name comes from getTecValueName and its valueName from getTecName. setPara
        // sends valueName as the property key. The range is 1 to 60 in the bean's unit, and the
        // type is always 1 with no position.
        ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
        mParaSXOnebean1.setName(mDetailsPara.getTecValueName());
        mParaSXOnebean1.setValueName(mDetailsPara.getTecName());
        mParaSXOnebean1.setUnit(mDetailsPara.getUnitTec());
        mParaSXOnebean1.setValue(mDetailsPara.getTec());
        mParaSXOnebean1.setMax("60");
        mParaSXOnebean1.setMin("1");
        mParaSXOnebean1.setType(1);
        mParaSXOnebeans.add(mParaSXOnebean1);

    }

    public void initCreatLe(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        // Single leakage row: range 0 to 300 mA, type 1, no position set.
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
     * 电流
     *
     * @param mDetailsPara
     */
    public void initCreatI(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        // For a1rBVDckshL the current row gets position 15, a max of 100 A and type 1. Otherwise
        // it gets position 1, type 0 and max = getK1Anpei(anpei) as text; a result of 63 gives
        // "63".
        if(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")){
            mParaSXOnebean.setPosition(15);
            mParaSXOnebean.setMax("100");
        }else {
            mParaSXOnebean.setPosition(1);
            mParaSXOnebean.setMax("" + DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()));
        }
        mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("A");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
        mParaSXOnebean.setMin("0");
        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")?1:0);
        mParaSXOnebeans.add(mParaSXOnebean);

        // Other product keys also get a type-2 row at position 9 that carries only a fixed name,
        // with no value or limits.
        if(!mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
            mParaSXOnebean1.setPosition(9);
            mParaSXOnebean1.setName("电流不平衡保护");
            mParaSXOnebean1.setType(2);
            mParaSXOnebeans.add(mParaSXOnebean1);
        }
    }

    /**
     * 电压
     *
     * @param mDetailsPara
     */
    public void initCreatV(DetailsParaSXBean mDetailsPara) {
        if (mParaSXOnebeans == null) {
            mParaSXOnebeans = new ArrayList<>();
        } else {
            mParaSXOnebeans.clear();
        }
        // Upper voltage row: range 445 to 475 V, position 6 or 2 depending on the product key.
        ParaSXOnebean mParaSXOnebean = new ParaSXOnebean(errpEnabled);
        if(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean.setPosition(6);
        } else {
            mParaSXOnebean.setPosition(2);
        }

            mParaSXOnebean.setName(mDetailsPara.getMaxName());
        mParaSXOnebean.setValueName(mDetailsPara.getMaxValueName());
        mParaSXOnebean.setUnit("V");
        mParaSXOnebean.setValue((int) mDetailsPara.getMaxValue());
            mParaSXOnebean.setMax("475");
            mParaSXOnebean.setMin("445");


        mParaSXOnebean.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") ? 1 : 0);
        mParaSXOnebeans.add(mParaSXOnebean);

        // Lower voltage row: range 285 to 315 V; position 0 for both product keys.
        ParaSXOnebean mParaSXOnebean1 = new ParaSXOnebean(errpEnabled);
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            mParaSXOnebean1.setPosition(0);
        } else {
            mParaSXOnebean1.setPosition(0);
        }

        mParaSXOnebean1.setName(mDetailsPara.getMinName());
        mParaSXOnebean1.setValueName(mDetailsPara.getMinValueName());
        mParaSXOnebean1.setUnit("V");
        mParaSXOnebean1.setValue((int) mDetailsPara.getMinValue());
        mParaSXOnebean1.setMax("315");
        mParaSXOnebean1.setMin("285");

        mParaSXOnebean1.setType(mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")?1:0);
        mParaSXOnebeans.add(mParaSXOnebean1);

        // Third row built from the hvpt fields. Its name comes from getHvptValueName and its
        // valueName from getHvptName, with range 20 to 100 in the bean's unit and type 1.
        ParaSXOnebean mParaSXOnebean2 = new ParaSXOnebean(errpEnabled);
        mParaSXOnebean2.setName(mDetailsPara.getHvptValueName());
        mParaSXOnebean2.setValueName(mDetailsPara.getHvptName());
        mParaSXOnebean2.setUnit(mDetailsPara.getUnitHvpt());
        mParaSXOnebean2.setValue(mDetailsPara.getHvpt());
        mParaSXOnebean2.setMax("100");
        mParaSXOnebean2.setMin("20");
        mParaSXOnebean2.setType(1);
        mParaSXOnebeans.add(mParaSXOnebean2);
    }


    /**
     * Stores the device, starts the asynchronous fetch of the saved metering window, and wires the
     * start, end and query views. Any exception is printed and skips the steps that follow it.
     */
    public void setDeviceInfoBean(DeviceInfoBean mDeviceInfo) {
        try {
            mDeviceInfoBean = mDeviceInfo;
            if (mDeviceInfoBean == null)
                return;


            String userPhone = "";
            try {
                // When LoginBusiness.getUserInfo() throws, the phone falls back to the value
                // stored in preferences under "userPhone".
                userPhone = LoginBusiness.getUserInfo().userPhone;
            } catch (Exception e) {
                e.printStackTrace();
                userPhone = PreferencesUtils.getString(mContext, "userPhone");

            }

            // Returns before the result arrives; the listeners below are attached while the window
            // is still the provisional one from initDanChi.
            getDanchiTime(userPhone, mDeviceInfoBean.getDeviceName());

            tvtimeStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pickers receive timeStart/timeEnd as they are at click time, so they
                    // reflect the latest confirmed window.
                    YearHour(mContext, timeStart, timeEnd, 0);
                }
            });
            tvtimeEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YearHour(mContext, timeStart, timeEnd, 1);
                }
            });

            tvQueryDianliang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a notice to the SingleMe listener, then re-reads energy for the
                    // current window, which also refreshes the panel.
                    sendMessage("查询");
                    getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setStartTime(String time) {
        // Every display setter first sends an empty message to the SingleMe listener, if one is
        // set.
        sendMessage("");
        try {
            // A null time shows the not-set label instead of a timestamp.
            if (time != null) {
                tvtimeStart.setText(time);
            } else {
                tvtimeStart.setText("未设置");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEndTime(String time) {
        sendMessage("");
        try {
            if (time != null) {
                tvtimeEnd.setText(time);
            } else {
                tvtimeEnd.setText("未设置");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setTotalElectricity(String electricy) {
        sendMessage("");
        try {
            // A null figure shows "0.00".
            if (electricy != null) {
                tvDianliang.setText(electricy);
            } else {
                tvDianliang.setText("0.00");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receiver for metering status text; sendMessage does nothing until setSingleMe supplies one.
     */
    public interface SingleMe {
        public void back(String msg);
    }

    private SingleMe singleMe;

    public void setSingleMe(SingleMe singleMe) {
        this.singleMe = singleMe;
    }

    public void sendMessage(String massage) {
        if (singleMe != null) {
            singleMe.back(massage);
        }
    }


    /**
     * Builds and shows an hour-resolution picker for the window start (type 0) or end (type 1),
     * preselected to that end's current value. startTime and the chosen time must both parse as
     * int, or Integer.parseInt throws.
     */
    private DateTime1Picker YearHour(Context context, String startTime, String endTime, int type) {
        //年月日小时
        long time = TimeUtil.getCurrentTimeMillis();
        //当前年
        int years = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "yyyy"));

        //当前月
        int months = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "MM"));

        //当前日
        int dayss = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "dd"));

        //当前小时
        int hours = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "HH"));
        DateUtils.fillZero(years);
        // Splits the current start into year, month, day and hour through TimeUtil; this bounds
        // the end picker.
        int year1 = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "yyyy"));
        int month1 = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "MM"));
        int day1 = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "dd"));
        int hour1 = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "HH"));

        int minYear = 0, maxYear = 0;
        int minMoth = 0, maxMoth = 0;
        int minDay = 0, maxDay = 0;
        // With current year Y, month M and day D, the start picker spans Y-2/M/D to Y+10/M/D. The
        // end picker spans the start's year to two years later, with month and day bounds set to
        // the start's month and day.
        if (type == 0) {
            minYear = years - 2;
            maxYear = years + 10;
            minMoth = months;
            maxMoth = months;
            minDay = dayss;
            maxDay = dayss;
        } else {
            minYear = year1;
            maxYear = year1 + 2;
            minMoth = month1;
            maxMoth = month1;
            minDay = day1;
            maxDay = day1;
        }
        String time1 = type == 0 ? startTime : endTime;
        String title = type == 0 ? "选择开始时间"
                : "选择结束时间";
        int year = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(time1), "yyyy"));
        int month = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(time1), "MM"));
        int day = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(time1), "dd"));
        int hour = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(time1), "HH"));

        DateTime1Picker picker = new DateTime1Picker((Activity) context, 3);
        picker.setDateRangeStart(minYear, minMoth, minDay);
        picker.setDateRangeEnd(maxYear, maxMoth, maxDay);
        // Hours are selectable from 0 to 23 on every day.
        picker.setTimeRangeStart(0);
        picker.setSelectedItem(year, month, day, hour);
        picker.setTimeRangeEnd(23);
        picker.setTitleText(title);
        picker.setOnDateTimePickListener(new DateTime1Picker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour) {
                String monthStamp = null, dayStamp = null, hourStamp = null;
                // Single-digit parts get a leading zero so the string matches the timestamp
                // format; for example, month "5" becomes "05".
                if (month.length() != 2) {
                    monthStamp = "0" + month;
                } else {
                    monthStamp = month;
                }
                if (day.length() != 2) {
                    dayStamp = "0" + day;
                } else {
                    dayStamp = day;
                }
                if (hour.length() != 2) {
                    hourStamp = "0" + hour;
                } else {
                    hourStamp = hour;
                }

                sendMessage("重新计量");

                // A new start snaps to 59:59 of the chosen hour. If it is not before the current
                // end, the end moves to the same day two hours later: hour "08" gives "10:59:59".
                // Otherwise the end stays as it is.
                if (type == 0) {
                    timeStarts = TimeUtil.strToStamp(year + "-" + monthStamp + "-" + dayStamp + " " + hourStamp + ":59:59");
                    if (Integer.parseInt(timeStarts) >= Integer.parseInt(timeEnd)) {
                        timeEnds = TimeUtil.strToStamp(year + "-" + monthStamp + "-" + dayStamp + " " + (Integer.parseInt(hourStamp) + 2) + ":59:59");
                    } else {
                        timeEnds = timeEnd;
                    }
                } else {
                    // Choosing a new end keeps the current start.
                    timeStarts = timeStart;
                    timeEnds = TimeUtil.strToStamp(year + "-" + monthStamp + "-" + dayStamp + " " + hourStamp + ":59:59");
                }

                String userPhone = "";
                try {
                    userPhone = LoginBusiness.getUserInfo().userPhone;
                } catch (Exception e) {
                    e.printStackTrace();
                    userPhone = PreferencesUtils.getString(mContext, "userPhone");
                }
                if (smsPushUtile == null) {
                    smsPushUtile = new SMSPushUtile();
                }
                // The candidate window is saved remotely first and becomes current only on code 0.
                // Energy is re-queried either way; on failure it uses the old window, and that
                // branch runs directly on the callback's thread.
                smsPushUtile.setTime(mContext, userPhone, mDeviceInfoBean.getDeviceName(), timeStarts, timeEnds, new CallBack1<String>() {
                    @Override
                    public void listener(String s, int code) {
                        if (code == 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    timeStart = timeStarts;
                                    timeEnd = timeEnds;
                                    getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                                }
                            });

                        } else {
                            sendMessage("");
                            getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                        }
                    }
                });
            }
        });
        picker.show();
        return picker;
    }


    /**
     * Opens a progress dialog and queries the energy for deviceName between the two timestamps. On
     * the handler it stores info[0], or "0.00" on a non-zero code, then refreshes the panel, which
     * dismisses the dialog.
     */
    private void getDanchiDianliang(String deviceName, String timeStart, String timeEnd) {
        if (smsPushUtile == null) {
            smsPushUtile = new SMSPushUtile();
        }
        showProgressDialog("查询");
        smsPushUtile.timeQueryEle(mContext, deviceName, timeStart, timeEnd, new CallBack1<String[]>() {
            @Override
            public void listener(String[] info, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            danchiDianliang = info[0];
                        } else {
                            danchiDianliang = "0.00";
                        }
                        initDanChiJiLiang();
                    }
                });

            }
        });
    }


    /**
     * Dismisses the query dialog, then shows the start and end formatted by TimeUtil.times and the
     * energy figure. An empty figure is shown as "0.00".
     */
    private void initDanChiJiLiang() {
        dissmissProgressDialog();
        if (!timeStart.equals("") && !timeEnd.equals("")) {
            setStartTime(TimeUtil.times(timeStart));
            setEndTime(TimeUtil.times(timeEnd));
        } else {
            setStartTime(TimeUtil.times(timeStart));
            setEndTime(TimeUtil.times(timeEnd));
        }
        if (!danchiDianliang.equals("")) {
            setTotalElectricity(danchiDianliang);
        } else {
            setTotalElectricity("0.00");
        }
    }

    /**
     * Reads the saved window for this phone and device. On code 0, o[0] and o[1] become the start
     * and end and energy is queried. Otherwise a provisional window from now to now+7200 with
     * "0.00" is shown without querying.
     */
    private void getDanchiTime(String phone, String deviceName) {
        if (smsPushUtile == null) {
            smsPushUtile = new SMSPushUtile();
        }
        smsPushUtile.queryTime(mContext, phone, deviceName, new CallBack1<String[]>() {
            @Override
            public void listener(String[] o, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            timeStart = o[0];
                            timeEnd = o[1];
                            getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                        } else {
                            timeStart = TimeUtil.getCurrentTimeMillis() + "";
                            timeEnd = (TimeUtil.getCurrentTimeMillis() + 2 * 60 * 60) + "";
                            danchiDianliang = "0.00";
                            initDanChiJiLiang();
                        }
                    }
                });
            }
        });
    }
}
