package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DetailsParaBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.DeviceDetailsAFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters.ParaSettingAPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.ParaSettingAViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.IndicatorSeek.IndicatorSeekBar;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.picker.DateTime1Picker;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.util.DateUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Implements ParaSettingAViewInter so that ParaSettingAPresenter, which is built with this
 * activity and the device bean, can report each request's outcome through show with a result code
 * and a success flag.
 */
public class ParaSettingsActivity extends BaseActivity implements ParaSettingAViewInter {
    public static final String THING_PROPERTIES = "/thing/properties";
    public static final String THING_STATUS = "/thing/status";

    /**
     * Switches 1 to 4 sit in the threshold rows and flip protection or warning characters of
     * warning_protect_switch; switches 5 to 8 sit in the push rows and flip notification flags of
     * push event beans.
     */
    @BindView(R.id.switch_button)
    SwitchIosButton switchButton1;
    @BindView(R.id.switch_button2)
    SwitchIosButton switchButton2;
    @BindView(R.id.switch_button3)
    SwitchIosButton switchButton3;
    @BindView(R.id.switch_button4)
    SwitchIosButton switchButton4;
    @BindView(R.id.switch_button5)
    SwitchIosButton switchButton5;
    @BindView(R.id.switch_button6)
    SwitchIosButton switchButton6;
    @BindView(R.id.switch_button7)
    SwitchIosButton switchButton7;
    @BindView(R.id.switch_button8)
    SwitchIosButton switchButton8;

    /**
     * Row labels: tvName1 to tvName4 take texts from paraNames (or fixed texts for leakage
     * current), tvName5 to tvName8 take the push event name.
     */
    @BindView(R.id.tv_name1)
    TextView tvName1;
    @BindView(R.id.tv_name2)
    TextView tvName2;
    @BindView(R.id.tv_name3)
    TextView tvName3;
    @BindView(R.id.tv_name4)
    TextView tvName4;
    @BindView(R.id.tv_name5)
    TextView tvName5;
    @BindView(R.id.tv_name6)
    TextView tvName6;
    @BindView(R.id.tv_name7)
    TextView tvName7;
    @BindView(R.id.tv_name8)
    TextView tvName8;
    /**
     * Hint labels beside rows 2 to 4 that show a warning value derived from a limit, mostly 85% of
     * it; initSetData writes them first and the slider release handler rewrites them when a limit
     * changes.
     */
    @BindView(R.id.tv_name_f_2)
    TextView tvNameF2;
    @BindView(R.id.tv_name_f_3)
    TextView tvNameF3;
    @BindView(R.id.tv_name_f_4)
    TextView tvNameF4;
    /**
     * Range labels for the four sliders, written by initParaView as the bound from max or min
     * followed by a space and the unit.
     */
    @BindView(R.id.tv_max1)
    TextView tvMax1;
    @BindView(R.id.tv_max2)
    TextView tvMax2;
    @BindView(R.id.tv_max3)
    TextView tvMax3;
    @BindView(R.id.tv_max4)
    TextView tvMax4;
    @BindView(R.id.tv_min1)
    TextView tvMin1;
    @BindView(R.id.tv_min2)
    TextView tvMin2;
    @BindView(R.id.tv_min3)
    TextView tvMin3;
    @BindView(R.id.tv_min4)
    TextView tvMin4;
    /**
     * Start and end labels of the metering window; initDanChiJiLiang formats timeStart and timeEnd
     * into them, and tapping them opens the picker from YearHour.
     */
    @BindView(R.id.time_end)
    TextView time_end;
    @BindView(R.id.time_start)
    TextView time_start;
    @BindView(R.id.tv_dianliang)
    TextView tv_dianliang;
    /**
     * Shown by initSetData only for devices of para type 1 or 5, and hidden again for the report
     * frequency group.
     */
    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * One slider per threshold row; its range comes from min and max at the same row index and its
     * progress is copied into newCurrValue.
     */
    @BindView(R.id.sb_1)
    IndicatorSeekBar sb1;
    @BindView(R.id.sb_2)
    IndicatorSeekBar sb2;
    @BindView(R.id.sb_3)
    IndicatorSeekBar sb3;
    @BindView(R.id.sb_4)
    IndicatorSeekBar sb4;


    /**
     * Rows ll1 to ll4 hold the threshold settings and ll5 to ll8 the push switches; initParaView
     * and initPushPage make a row visible when it is GONE, and rows they skip keep the visibility
     * set by the layout.
     */
    @BindView(R.id.ll_1)
    LinearLayout ll1;
    @BindView(R.id.ll_2)
    LinearLayout ll2;
    @BindView(R.id.ll_3)
    LinearLayout ll3;
    @BindView(R.id.ll_4)
    LinearLayout ll4;
    @BindView(R.id.ll_5)
    LinearLayout ll5;
    @BindView(R.id.ll_6)
    LinearLayout ll6;
    @BindView(R.id.ll_7)
    LinearLayout ll7;
    @BindView(R.id.ll_8)
    LinearLayout ll8;
    /**
     * Sub rows whose visibility initSetData chooses per group and device type, trading a second
     * slider for a hint label on some types.
     */
    @BindView(R.id.ll_sab_1)
    LinearLayout llSab1;
    @BindView(R.id.ll_sab_2)
    LinearLayout llSab2;
    @BindView(R.id.ll_sab_3)
    LinearLayout llSab3;
    @BindView(R.id.ll_sab_4)
    LinearLayout llSab4;
    /**
     * Panel for the metering window and its consumption value, shown only when the group is
     * electricity usage.
     */
    @BindView(R.id.ll_danchijiliang)
    LinearLayout ll_danchijiliang;

    @BindView(R.id.bt_tijiao)
    Button btTijiao;
    @BindView(R.id.tv_toolbar)
    TextView tvToolbar;

    /**
     * Last confirmed value of characters 1 to 10 of warning_protect_switch read as a 10-bit binary
     * number (0 to 1023); message 3 compares against it to decide whether pws must be sent.
     */
    private int pwsOld;
    /**
     * Last confirmed value of characters 11 to 19 read as a 9-bit binary number (0 to 511),
     * compared the same way to decide whether spws must be sent.
     */
    private int spwsOld;
    private DetailsParaBean mDetailsParaBean;

    @BindView(R.id.title)
    TextView title;
    /**
     * Created in initAll, so messages 3, 4 and 5, which call it, can only be handled once initAll
     * has run.
     */
    ParaSettingAPresenter presenter;
    /**
     * Created on first use by getDanchiTime or getDanchiDianliang; the picker callback in YearHour
     * uses it without that check and depends on initAll having created it.
     */
    SMSPushUtile smsPushUtile;

    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Text of '0' and '1' characters, one per protection or warning switch; get writes a character
     * per toggle and message 3 sends it, either whole or split into pws and spws for types 1 and
     * 5.
     */
    private String warning_protect_switch;
    /**
     * Copy of warning_protect_switch taken when it was last confirmed; show copies it back when a
     * switch request fails.
     */
    private String warning_protect_switchOld;
    /**
     * Received from the caller and only passed back unchanged in the result intent of message 0.
     */
    private int index;

    @BindView(R.id.drawableLeft)
    ImageButton drawableLeft;
    @BindView(R.id.drawableRight)
    ImageButton drawableRight;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_device_para_settings;
    }


    @Override
    protected void initView() {
        // getExtras must not be null; the two beans are read as Parcelables and the switch text as
        // a plain string.
        mDetailsParaBean = getIntent().getExtras().getParcelable("DetailsParaBean");
        warning_protect_switch = getIntent().getExtras().getString("warning_protect_switch");
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        // Concatenating with an empty string gives a String copy to keep as the baseline; a null
        // source would become the text null.
        warning_protect_switchOld = warning_protect_switch + "";
        // Types 1 and 5 split the switch text into two numbers, so it must hold at least 20
        // characters here, otherwise substring throws before the rest of initView runs.
        if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
            // Base-2 parsing, e.g. characters 1 to 10 reading 0000000011 give pwsOld 3, and
            // characters 11 to 19 reading 000000001 give spwsOld 1.
            pwsOld = Integer.parseInt(warning_protect_switch.substring(1, 11), 2);
            spwsOld = Integer.parseInt(warning_protect_switch.substring(11, 20), 2);
        }
        Log.e("K1使能设置", "warning_protect_switch=" + warning_protect_switch);
        Log.e("K1使能设置", "pwsOld=" + pwsOld);
        Log.e("K1使能设置", "spwsOld=" + spwsOld);
        // getInt returns 0 when the extra is absent.
        index = getIntent().getExtras().getInt("index");

        // Title and panel setup are guarded, so a missing name or device bean logs a stack trace
        // instead of stopping the screen.
        try {
            if (mDeviceInfoBean != null) {
                title.setText(mDeviceInfoBean.getDeviceName() + "-" + mDetailsParaBean.getName().trim());
            }
            // The consumption panel appears only for the electricity usage group; every other
            // group hides it.
            if (mDetailsParaBean.getName().trim().equals("用电量")) {
                ll_danchijiliang.setVisibility(View.VISIBLE);
            } else {
                ll_danchijiliang.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog stays up for the two-second delay and is dismissed right after initAll
        // returns, while the queries started there may still be running.
        showProgressDialog("加载中");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAll();
                dissmissProgressDialog();
            }
        },2000);
    }

    /**
     * Starts the three independent loads: the metering window and its consumption, the push switch
     * list through message 1, and the presenter used by all later requests.
     */
    private void initAll() {
        String userP;
        try {
            // The phone number comes from the logged-in user; any exception, such as no user info,
            // falls back to the value stored in preferences under userPhone.
            userP = LoginBusiness.getUserInfo().userPhone;
        } catch (Exception e) {
            e.printStackTrace();
            userP = PreferencesUtils.getString(this, "userPhone");
        }
        // Asynchronous; its result is posted to mHandler and therefore runs only after initAll has
        // finished, replacing the defaults set below.
        getDanchiTime(userP, mDeviceInfoBean.getDeviceName());

        // Message 1 is handled after initAll returns, by which time presenter is already assigned.
        handler.sendEmptyMessage(1);
        presenter = new ParaSettingAPresenter(this, mDeviceInfoBean);

         // Default window starts now and ends 2 * 3600 = 7200 units later, which is two hours when
         // TimeUtil returns seconds; YearHour parses these texts with Integer.parseInt, so they
         // must fit in an int.
         timeStart = TimeUtil.getCurrentTimeMillis()+"";
         timeEnd = (TimeUtil.getCurrentTimeMillis() + 2 * 3600)+"";
         danchiDianliang = "0.00";
         // Shows the defaults at once; getDanchiTime's callback later replaces them with the
         // stored window or resets them to the same defaults on failure.
         initDanChiJiLiang();
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initImmersionBar() {

        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)  //导航栏透明度，不写默认0.0F
                .fullScreen(false)// 有导航栏的情况下，activity全屏显示，也就是activity最下面被导航栏覆盖，不写默认非全屏
                .statusBarDarkFont(false, 0.2f)//状态栏深色字体，可调整状态栏字体颜色
                .init();
    }

    /**
     * YJ_ and BH_ values are indices 0 to 17; in this file only BH_GY (11) and BH_CW (13) are
     * read, as the switch character positions of the leakage current group.
     */
    public static final int YJ_DL = 0;
    public static final int YJ_DW = 1;
    public static final int YJ_CW = 2;
    public static final int YJ_QY = 3;
    public static final int YJ_GY = 4;
    public static final int YJ_GL = 5;
    public static final int YJ_GZ = 6;
    public static final int YJ_DH = 7;

    public static final int BH_GZ = 8;
    public static final int BH_GL = 9;
    public static final int BH_DLYW = 10;
    public static final int BH_GY = 11;
    public static final int BH_QY = 12;
    public static final int BH_CW = 13;
    public static final int BH_DL = 14;
    public static final int BH_DH = 15;
    public static final int BH_GUZHANG = 16;
    public static final int BH_BD = 17;
    /**
     * Push event switches from QueryUitls, reversed in place before use; isPushStatue holds
     * positions in this reversed order, so the list must not be reordered afterwards.
     */
    List<PushEventSwitchBean> pushEventSwitchBeans;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 packs the current beans, switch text and index into the result
                    // intent with result code 1000 and closes the screen.
                    dissmissProgressDialog();
                    showToast("设置成功");
                    Intent intent = new Intent(ParaSettingsActivity.this, DeviceDetailsAFragment.class);
                    intent.putExtra("DetailsParaBean", mDetailsParaBean);
                    intent.putExtra("DeviceInfoBean", mDeviceInfoBean);
                    intent.putExtra("warning_protect_switch", warning_protect_switch);
                    intent.putExtra("index", index);
                    setResult(1000, intent);
                    finish();
                    break;
                case 1:
                    // The query answers asynchronously; the callback only stores and reorders the
                    // list and then posts message 2, so the rows are built on the handler's
                    // thread.
                    QueryUitls.queryPushEventSwitches(mDeviceInfoBean.getIotId(), new CallBack1<List<PushEventSwitchBean>>() {
                        @Override
                        public void listener(List<PushEventSwitchBean> back, int code) {
                            pushEventSwitchBeans = back;
                            // back must not be null here, since Collections.reverse throws on a
                            // null list and message 2 would never be sent.
                            Collections.reverse(pushEventSwitchBeans);
                            handler.sendEmptyMessage(2);
                        }
                    });
                    break;
                case 2:
                    // initSetData must run first: it fills paraNames, max, min, isSwitchs, the
                    // page flags and the push indices that the row builders below read.
                    initSetData(warning_protect_switch, pushEventSwitchBeans, mDetailsParaBean);
                    // Rows 1 to 4 take the threshold values in the order initSetData put them into
                    // oldCurrValue, e.g. for voltage min, max, min warning, max warning; each case
                    // catches its own exceptions, so a failure leaves the rows built so far in
                    // place.
                    switch (mDetailsParaBean.getName().trim()) {
                        case "电压":
                            try {
                                tvName1.setText(paraNames[0]);
                                initParaView(0, mDetailsParaBean.getMinValueName(), mDetailsParaBean.getMinValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                                tvName2.setText(paraNames[1]);
                                initParaView(1, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll2, mDetailsParaBean.getUnit(), switchButton2, sb2, tvMax2, tvMin2);
                                tvName3.setText(paraNames[2]);
                                // The explicit double cast makes the warning value box to Double,
                                // which initParaView needs when it casts para back to Double for
                                // the slider.
                                initParaView(2, mDetailsParaBean.getMinValueWarningName(), (double) mDetailsParaBean.getMinValueWarning(), ll3, mDetailsParaBean.getUnit(), switchButton3, sb3, tvMax3, tvMin3);
                                tvName4.setText(paraNames[3]);
                                initParaView(3, mDetailsParaBean.getMaxValueWarningName(), (double) mDetailsParaBean.getMaxValueWarning(), ll4, mDetailsParaBean.getUnit(), switchButton4, sb4, tvMax4, tvMin4);
                                // Push rows 5 to 8 map to positions 0 to 3 of isPushStatue;
                                // initPushPage skips any position whose push page flag was not
                                // set.
                                initPushPage(0, ll5, tvName5, switchButton5);
                                initPushPage(1, ll6, tvName6, switchButton6);
                                initPushPage(2, ll7, tvName7, switchButton7);
                                initPushPage(3, ll8, tvName8, switchButton8);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "电流":
                            try {
                                tvName1.setText(paraNames[0]);
                                initParaView(0, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                                tvName2.setText(paraNames[1]);
                                initParaView(1, mDetailsParaBean.getMaxValueWarningName(), (double) mDetailsParaBean.getMaxValueWarning(), ll2, mDetailsParaBean.getUnit(), switchButton2, sb2, tvMax2, tvMin2);
                                initPushPage(0, ll5, tvName5, switchButton5);
                                initPushPage(1, ll6, tvName6, switchButton6);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "有功功率":
                            try {
                                tvName1.setText(paraNames[0]);
                                initParaView(0, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                                tvName2.setText(paraNames[1]);
                                initParaView(1, mDetailsParaBean.getMaxValueWarningName(), (double) mDetailsParaBean.getMaxValueWarning(), ll2, mDetailsParaBean.getUnit(), switchButton2, sb2, tvMax2, tvMin2);
                                initPushPage(0, ll5, tvName5, switchButton5);
                                initPushPage(1, ll6, tvName6, switchButton6);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "温度":
                            try {
                                tvName1.setText(paraNames[0]);
                                initParaView(0, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                                tvName2.setText(paraNames[1]);
                                initParaView(1, mDetailsParaBean.getMaxValueWarningName(), (double) mDetailsParaBean.getMaxValueWarning(), ll2, mDetailsParaBean.getUnit(), switchButton2, sb2, tvMax2, tvMin2);
                                tvName3.setText(paraNames[2]);
                                initParaView(2, mDetailsParaBean.getMinValueWarningName(), (double) mDetailsParaBean.getMinValueWarning(), ll3, mDetailsParaBean.getUnit(), switchButton3, sb3, tvMax3, tvMin3);
                                initPushPage(0, ll5, tvName5, switchButton5);
                                initPushPage(1, ll6, tvName6, switchButton6);
                                initPushPage(2, ll7, tvName7, switchButton7);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "漏电电流":
                            try {
                                // Leakage current uses fixed labels for its two rows instead of
                                // paraNames.
                                tvName1.setText("漏电保护值");
                                initParaView(0, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                                tvName2.setText("漏电预警值");
                                initParaView(1, mDetailsParaBean.getMaxValueWarningName(), (double) mDetailsParaBean.getMaxValueWarning(), ll2, mDetailsParaBean.getUnit(), switchButton2, sb2, tvMax2, tvMin2);
                                initPushPage(0, ll5, tvName5, switchButton5);
                                initPushPage(1, ll6, tvName6, switchButton6);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "用电量":
                            try {
                                tvName1.setText(paraNames[0]);
                                initParaView(0, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                                tvName2.setText(paraNames[1]);
                                initParaView(1, mDetailsParaBean.getMaxValueWarningName(), (double) mDetailsParaBean.getMaxValueWarning(), ll2, mDetailsParaBean.getUnit(), switchButton2, sb2, tvMax2, tvMin2);
                                initPushPage(0, ll5, tvName5, switchButton5);
                                initPushPage(1, ll6, tvName6, switchButton6);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "电量上报频率":
                            try {
                                // Report frequency has a single slider row and no push rows.
                                tvName1.setText(paraNames[0]);
                                initParaView(0, mDetailsParaBean.getMaxValueName(), mDetailsParaBean.getMaxValue(), ll1, mDetailsParaBean.getUnit(), switchButton1, sb1, tvMax1, tvMin1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                case 3:
                    // Message 3 sends the switch state after get has already rewritten
                    // warning_protect_switch in the switch listener.
                    showProgressDialog("设置");
                    // Types 1 and 5 send two numbers instead of the text: characters 1 to 10 as
                    // pws and 11 to 19 as spws, each only when it differs from the last confirmed
                    // value.
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        int spwsNew = Integer.parseInt(warning_protect_switch.substring(11, 20), 2);
                        int pwsNew = Integer.parseInt(warning_protect_switch.substring(1, 11), 2);
                        Log.e("K1使能设置", "warning_protect_switch=" + warning_protect_switch + "---" + warning_protect_switch.substring(11, 20) + "---" + warning_protect_switch.substring(1, 11));
                        Log.e("K1使能设置", "warning_protect_switchOld=" + warning_protect_switchOld);
                        // A single toggle changes one character, so usually only one number is
                        // sent; e.g. turning on voltage row 3 sets character 19, spws goes from 0
                        // to 1 and only spws is sent. The old numbers are updated only in show on
                        // success.
                        if (pwsOld != pwsNew) {
                            presenter.setPara("pws", pwsNew);
                        }
                        if (spwsOld != spwsNew) {
                            presenter.setPara("spws", spwsNew);
                        }
                    } else {
                        // Other types send the whole switch text under one key.
                        presenter.setPara("warning_protect_switch", warning_protect_switch);
                    }
                    break;
                case 4:
                    showProgressDialog("设置");
                    // arg1 is the push row index and isPushStatue turns it into a position in
                    // pushEventSwitchBeans; the bean in the list is changed in place before it is
                    // sent.
                    PushEventSwitchBean pushEventSwitchBean = pushEventSwitchBeans.get(isPushStatue[msg.arg1]);
                    // arg2 carries the new state as 1 for on and 0 for off.
                    pushEventSwitchBean.setNoticeEnabled(msg.arg2 == 1 ? true : false);
                    presenter.setParaPush(mDeviceInfoBean.getIotId(), pushEventSwitchBean);
                    break;
                case 5:
                    showProgressDialog("设置");
                    // obj carries the paraName passed to initParaView, which is also the key sent
                    // to the device; arg1 is the row whose newCurrValue is sent.
                    String name = (String) msg.obj;
                    // LineCurrentThreshold is sent as a double, every other key is cast to int,
                    // which truncates; slider progress is already whole, e.g. 230.0 is sent as
                    // 230.
                    if (name.equals("LineCurrentThreshold")) {
                        presenter.setPara1((String) msg.obj, newCurrValue[msg.arg1]);
                    } else {
                        presenter.setPara1((String) msg.obj, (int) newCurrValue[msg.arg1]);
                    }
                    break;
            }


        }
    };
    /**
     * Window bounds as decimal timestamp texts and the consumption value as display text; the
     * picker flow in YearHour reads and replaces them.
     */
    public String timeStart = "";
    public String timeEnd = "";
    public String danchiDianliang = "";

    /**
     * Reads the stored metering window for this user and device, then chains into the consumption
     * query; on failure it resets to a two-hour window from now with a consumption of 0.00.
     */
    public void getDanchiTime(String phone, String deviceName) {
        if (smsPushUtile == null) {
            smsPushUtile = new SMSPushUtile();
        }
        // The callback may arrive on another thread, so all field and view work is posted to
        // mHandler.
        smsPushUtile.queryTime(this, phone, deviceName, new CallBack1<String[]>() {
            @Override
            public void listener(String[] back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // code 0 means success; back[0] is the start and back[1] the end, and the
                        // consumption for that window is fetched next, which also refreshes the
                        // panel.
                        if (code == 0) {
                            timeStart = back[0];
                            timeEnd = back[1];
                            getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                        } else {
                             timeStart = TimeUtil.getCurrentTimeMillis()+"";
                             timeEnd = (TimeUtil.getCurrentTimeMillis() + 2 * 3600)+"";
                             danchiDianliang = "0.00";
                             initDanChiJiLiang();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the consumption between the two timestamps and always ends in initDanChiJiLiang,
     * which also closes any progress dialog opened before the query.
     */
    public void getDanchiDianliang(String deviceName, String timeStart, String timeEnd) {
        if (smsPushUtile == null) {
            smsPushUtile = new SMSPushUtile();
        }
        smsPushUtile.timeQueryEle(this, deviceName, timeStart, timeEnd, new CallBack1<String[]>() {
            @Override
            public void listener(String[] back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the panel shows 0.00 instead of the previous value.
                        if (code == 0) {
                            danchiDianliang = back[0];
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
     * Writes the window and consumption into the panel; every query path and the picker flow end
     * here, so the dialog is closed first.
     */
    public void initDanChiJiLiang() {
        dissmissProgressDialog();
        try {
            // Returns early if any of the three labels is not bound, leaving the texts as they
            // were.
            if (time_start == null || time_end == null || tv_dianliang == null) {
                return;
            }
            // Both branches format the same way, so empty timestamp texts also go through
            // TimeUtil.times.
            if (!timeStart.equals("") && !timeEnd.equals("")) {
                time_start.setText(TimeUtil.times(timeStart));
                time_end.setText(TimeUtil.times(timeEnd));
            } else {
                time_start.setText(TimeUtil.times(timeStart));
                time_end.setText(TimeUtil.times(timeEnd));
            }

            // An empty consumption text is shown as 0.00.
            if (!danchiDianliang.equals("")) {
                tv_dianliang.setText(danchiDianliang);
            } else {
                tv_dianliang.setText("0.00");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether threshold rows 1 to 4 are built; initPageS sets the first entries to true and
     * nothing resets them.
     */
    private boolean[] isPageShows = new boolean[]{false, false, false, false};
    /**
     * Switch states per threshold row: isSwitch keeps the states read from the switch text,
     * isSwitchNew follows the user's toggles and seeds the switches when rows are rebuilt.
     */
    private boolean[] isSwitch = new boolean[]{false, false, false, false};
    private boolean[] isSwitchNew = new boolean[]{false, false, false, false};
    /**
     * Threshold values per row: oldCurrValue holds the last saved values, newCurrValue the slider
     * positions; a release sends newCurrValue and refreshData copies it into the bean and
     * oldCurrValue.
     */
    private double[] oldCurrValue = new double[]{};
    private double[] newCurrValue = new double[]{};
    /**
     * Slider bounds per row, set by initSetData for the current group and device type; they stay
     * empty when a case does not set them.
     */
    private int[] max = new int[]{};
    private int[] min = new int[]{};
    /**
     * Character position in warning_protect_switch for each threshold row; it must agree with the
     * positions that get writes, or the switch shown and the character changed would differ.
     */
    private int[] isSwitchs = new int[]{};
    /**
     * Push notification states per push row, read from the beans at the positions in isPushStatue.
     */
    private boolean[] isPushOld = new boolean[]{};
    private boolean[] isPushNew = new boolean[]{};
    /**
     * For each push row, the position in pushEventSwitchBeans of the matching event; at most four
     * entries, since getParaNames never returns more than four names.
     */
    private int[] isPushStatue = new int[]{};
    private boolean[] isPushPageShow = new boolean[]{false, false, false, false};
    /**
     * Labels for the threshold rows; its length decides how many rows initPageS enables.
     */
    private String[] paraNames = new String[]{};
    /**
     * Created with the activity on the main thread, so posted runnables and the delayed initAll
     * run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Window picked in YearHour but not yet confirmed; copied into timeStart and timeEnd only when
     * setTime succeeds.
     */
    String timeStarts="";
    String timeEnds="";
    @OnClick({R.id.drawableLeft, R.id.time_start, R.id.time_end, R.id.tv_query_dianliang})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.time_start:
                // Type 0 opens the start picker, type 1 the end picker; both read the current
                // window texts.
                YearHour(this, timeStart, timeEnd, 0);
                break;
            case R.id.time_end:
                YearHour(this, timeStart, timeEnd, 1);

                break;
            case R.id.tv_query_dianliang:
                // The dialog is closed by initDanChiJiLiang when the consumption query answers.
                showProgressDialog("查询");
                getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                break;
        }
    }

    /**
     * Returns a copy of s with one character set to '1' or '0', chosen by the group name, the
     * device type and the row index; unknown names, such as leakage current and report frequency,
     * and unknown indices return the text unchanged.
     */
    public String get(String s, String name, boolean isOn, int index) {
        // s must be longer than the highest position written for its group, e.g. at least 20
        // characters for voltage on types 1 and 5.
        char[] c = s.toCharArray();
        switch (name) {
            case "电压":
                // On types 1 and 5 the four voltage switches are characters 9 and 10, worth 2 and
                // 1 in pws, and 18 and 19, worth 2 and 1 in spws.
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        c[9] = isOn ? '1' : '0';
                    } else if (index == 1) {
                        c[10] = isOn ? '1' : '0';
                    } else if (index == 2) {
                        c[18] = isOn ? '1' : '0';
                    } else if (index == 3) {
                        c[19] = isOn ? '1' : '0';
                    }
                } else {
                    if (index == 0) {
                        c[12] = isOn ? '1' : '0';
                    } else if (index == 1) {
                        c[11] = isOn ? '1' : '0';
                    } else if (index == 2) {
                        c[3] = isOn ? '1' : '0';
                    } else if (index == 3) {
                        c[4] = isOn ? '1' : '0';
                    }
                }
                break;
            case "电流":
                // On types 1 and 5, character 1 is the highest bit of pws, worth 512, and character 11 is
                // the highest bit of spws, worth 256.
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        c[1] = isOn ? '1' : '0';
                    } else if (index == 1) {
                        c[11] = isOn ? '1' : '0';
                    }
                } else {
                    if (index == 0) {
                        c[9] = isOn ? '1' : '0';
                    } else if (index == 1) {
                        c[5] = isOn ? '1' : '0';
                    }
                }
                break;
            case "有功功率":
                // On types 1 and 5 character 8 is worth 4 in pws and character 17 is worth 4 in
                // spws.
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        c[8] = isOn ? '1' : '0';
                    } else if (index == 1) {
                        c[17] = isOn ? '1' : '0';
                    }
                } else {
                    if (index == 0) {
                        c[8] = isOn ? '1' : '0';
                    } else if (index == 1) {
                        c[6] = isOn ? '1' : '0';
                    }
                }
                break;
            case "用电量":
                // On types 1 and 5 character 4 is worth 64 in pws and character 13 is worth 64 in
                // spws; other types use characters 10 and 0.
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        c[4] = isOn ? '1' : '0';
                    } else if (index == 1) {
                        c[13] = isOn ? '1' : '0';
                    }
                } else {
                    if (index == 0) {
                        c[10] = isOn ? '1' : '0';
                    } else if (index == 1) {
                        c[0] = isOn ? '1' : '0';
                    }
                }
                break;
            case "温度":
                // On types 1 and 5 character 7 is worth 8 in pws, and characters 16 and 15 are
                // worth 8 and 16 in spws.
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        c[7] = isOn ? '1' : '0';
                    } else if (index == 1) {
                        c[16] = isOn ? '1' : '0';
                    } else if (index == 2) {
                        c[15] = isOn ? '1' : '0';
                    }
                } else {
                    if (index == 0) {
                        c[13] = isOn ? '1' : '0';
                    } else if (index == 1) {
                        c[2] = isOn ? '1' : '0';
                    } else if (index == 2) {
                        c[1] = isOn ? '1' : '0';
                    }
                }
                break;
        }
        return String.valueOf(c);
    }

    /**
     * Builds the popup text for a protection switch: when on, the fault trips the breaker and
     * pushes a message; when off, it neither trips nor pushes.
     */
    public String getOpenString(String str, boolean open) {
        if (open) {
            return "\n已开启" + str + "保护，" + str + "会自动跳闸并推送消息！\n";
        } else {
            return "\n已关闭" + str + "保护，" + str + "将不会跳闸并且收不到推送消息！\n";
        }
    }

    /**
     * Builds the popup text for a warning switch: when on, reaching the warning value pushes a
     * message without tripping; when off, it neither trips nor pushes.
     */
    public String getOpenStringW(String str, boolean open) {
        if (open) {
            return "\n已开启" + str + "预警，达到" + str + "预警值时不会跳闸但是会收到推送消息！\n";
        } else {
            return "\n已关闭" + str + "预警，达到" + str + "预警值时不会跳闸也不会收到推送消息！\n";
        }
    }

    /**
     * Chooses the popup text for a toggled switch from the group name and row index; row 0 and,
     * for voltage, row 1 are protections, the rest warnings. Groups without a case, such as
     * leakage current, return an empty text.
     */
    public String getTip(String name, boolean isOn, int index) {
        String m = "";
        switch (name) {
            // Both device-type branches give the same texts here; the type check only matters
            // where the rows differ.
            case "电压":
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        m = isOn ? getOpenString("欠压", true) : getOpenString("欠压", false);
                    } else if (index == 1) {
                        m = isOn ? getOpenString("过压", true) : getOpenString("过压", false);
                    } else if (index == 2) {
                        m = isOn ? getOpenStringW("欠压", true) : getOpenStringW("欠压", false);
                    } else if (index == 3) {
                        m = isOn ? getOpenStringW("过压", true) : getOpenStringW("过压", false);
                    }
                } else {
                    if (index == 0) {
                        m = isOn ? getOpenString("欠压", true) : getOpenString("欠压", false);
                    } else if (index == 1) {
                        m = isOn ? getOpenString("过压", true) : getOpenString("过压", false);
                    } else if (index == 2) {
                        m = isOn ? getOpenStringW("欠压", true) : getOpenStringW("欠压", false);
                    } else if (index == 3) {
                        m = isOn ? getOpenStringW("过压", true) : getOpenStringW("过压", false);
                    }
                }
                break;
            // Current has no type split: row 0 is overcurrent protection and row 1 overcurrent
            // warning.
            case "电流":
                if (index == 0) {
                    m = isOn ? getOpenString("过流", true) : getOpenString("过流", false);
                } else if (index == 1) {
                    m = isOn ? getOpenStringW("过流", true) : getOpenStringW("过流", false);
                }
                break;
            case "有功功率":
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        m = isOn ? getOpenString("过载", true) : getOpenString("过载", false);
                    } else if (index == 1) {
                        m = isOn ? getOpenStringW("过载", true) : getOpenStringW("过载", false);
                    }
                } else {
                    if (index == 0) {
                        m = isOn ? getOpenString("过载", true) : getOpenString("过载", false);
                    } else if (index == 1) {
                        m = isOn ? getOpenStringW("过载", true) : getOpenStringW("过载", false);
                    }
                }
                break;
            case "温度":
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        m = isOn ? getOpenString("超温", true) : getOpenString("超温", false);
                    } else if (index == 1) {
                        m = isOn ? getOpenStringW("超温", true) : getOpenStringW("超温", false);
                    } else if (index == 2) {
                        m = isOn ? getOpenStringW("低温", true) : getOpenStringW("低温", false);
                    }
                } else {
                    if (index == 0) {
                        m = isOn ? getOpenString("超温", true) : getOpenString("超温", false);
                    } else if (index == 1) {
                        m = isOn ? getOpenStringW("超温", true) : getOpenStringW("超温", false);
                    } else if (index == 2) {
                        m = isOn ? getOpenStringW("低温", true) : getOpenStringW("低温", false);
                    }
                }
                break;
            // Usage row 0 has its own wording, saying the breaker trips when the electricity runs
            // out.
            case "用电量":
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    if (index == 0) {
                        m = isOn ? "\n开启电量保护后，电量用完会自动跳闸并推送消息！\n" : "\n关闭电量保护后，电量用完将不会自动跳闸并且收不到推送消息！\n";
                    } else if (index == 1) {
                        m = isOn ? getOpenStringW("电量", true) : getOpenStringW("电量", false);
                    }
                } else {
                    if (index == 0) {
                        m = isOn ? "\n开启电量保护后，电量用完会自动跳闸并推送消息！" : "关闭电量保护后，电量用完将不会自动跳闸并且收不到推送消息！\n";
                    } else if (index == 1) {
                        m = isOn ?  getOpenStringW("电量", true) :getOpenStringW("电量", false);
                    }
                }
                break;

        }
        return m;
    }

    /**
     * Enables the first number threshold rows; a number above four would throw, which
     * initSetData's catch absorbs.
     */
    public void initPageS(int number) {
        for (int i = 0; i < number; i++) {
            isPageShows[i] = true;
        }
    }

    /**
     * Enables the first number push rows; getPushStatueIndex returns at most four positions, so
     * the fixed array of four suffices.
     */
    public void initPushPageS(int number) {
        for (int i = 0; i < number; i++) {
            isPushPageShow[i] = true;
        }
    }

    /**
     * Sets up everything the row builders read for the group: hint labels and sub rows, slider
     * ranges, switch positions, initial values, labels and push positions, then reads the initial
     * switch and push states. s and back must not be null.
     */
    public void initSetData(String s, List<PushEventSwitchBean> back, DetailsParaBean mDetailsParaBean) {
        char[] c = s.toCharArray();
        try {
            // The tip line is shown for types 1 and 5; the report frequency case hides it again.
            if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                tv_tip.setVisibility(View.VISIBLE);
            } else {
                tv_tip.setVisibility(View.GONE);
            }
            switch (mDetailsParaBean.getName().trim()) {
                case "电压":

                    // Types 1 and 5 show the voltage warning values as hints on rows 3 and 4 and
                    // hide sub rows 3 and 4; other types show all sub rows and hide the hints.
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        llSab2.setVisibility(View.VISIBLE);
                        llSab3.setVisibility(View.GONE);
                        llSab4.setVisibility(View.GONE);
                        tvNameF2.setVisibility(View.INVISIBLE);
                        // Hint value is 85% of the limit, truncated, e.g. a minimum of 235 gives
                        // 199.75 and shows 199 followed by the unit.
                        tvNameF3.setText("(欠压预警值" + ((int) (mDetailsParaBean.getMinValue() * 0.85)) + mDetailsParaBean.getUnit() + ")");
                        tvNameF4.setText("(过压预警值" + ((int) (mDetailsParaBean.getMaxValue() * 0.85)) + mDetailsParaBean.getUnit() + ")");

                        tvNameF3.setVisibility(View.VISIBLE);
                        tvNameF4.setVisibility(View.VISIBLE);
                    } else {
                        tvNameF2.setVisibility(View.INVISIBLE);
                        tvNameF3.setVisibility(View.INVISIBLE);
                        tvNameF4.setVisibility(View.INVISIBLE);

                        llSab2.setVisibility(View.VISIBLE);
                        llSab3.setVisibility(View.VISIBLE);
                        llSab4.setVisibility(View.VISIBLE);

                    }

                    // Ranges per row in the order min protection, max protection, min warning, max
                    // warning, e.g. on types 1 and 5 row 0 spans 80 to 160.
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        max = new int[]{160, 400, 190, 263};
                        min = new int[]{80, 240, 165, 240};
                        isSwitchs = new int[]{9, 10, 18, 19};

                    } else {
                        max = new int[]{200, 400, 200, 400};
                        min = new int[]{100, 260, 100, 260};
                        isSwitchs = new int[]{12, 11, 3, 4};
                    }
                    // Both value arrays start from the bean, so a slider released without movement
                    // compares equal and changes no bean field, though message 5 is still sent.
                    oldCurrValue = new double[]{mDetailsParaBean.getMinValue(), mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMinValueWarning(), mDetailsParaBean.getMaxValueWarning()};
                    newCurrValue = new double[]{mDetailsParaBean.getMinValue(), mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMinValueWarning(), mDetailsParaBean.getMaxValueWarning()};
                    paraNames = new String[]{"欠压保护是否开启", "过压保护是否开启", "欠压预警是否开启", "过压预警是否开启"};

                    initPageS(paraNames.length);
                    // Push rows come from the event names for this group and type; names not
                    // present in the list yield no row.
                    isPushStatue = getPushStatueIndex(pushEventSwitchBeans, getParaNames("电压", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                    initPushPageS(isPushStatue.length);


                    break;
                case "电流":
                    tvNameF3.setVisibility(View.INVISIBLE);
                    tvNameF4.setVisibility(View.INVISIBLE);
                    // Current always enables two rows directly; initPageS below sets the same two
                    // again.
                    isPageShows[0] = true;
                    isPageShows[1] = true;
                    // Types 1 and 5 take both slider maxima from DeviceTypePara.getK1Anpei of the
                    // device's anpei value; type 5 with devicType 0 replaces sub row 2 with the
                    // 85% warning hint.
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1) {
                        llSab2.setVisibility(View.VISIBLE);
                        tvNameF2.setVisibility(View.INVISIBLE);
                        max = new int[]{DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()), DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei())};
                        isSwitchs = new int[]{1, 11};
                    } else if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        max = new int[]{DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()), DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei())};
                        if (mDeviceInfoBean.getDevicType() == 0) {
                            llSab2.setVisibility(View.GONE);
                            tvNameF2.setVisibility(View.VISIBLE);
                            tvNameF2.setText("(过流预警值" + ((int) (mDetailsParaBean.getMaxValue() * 0.85)) + mDetailsParaBean.getUnit() + ")");
                        } else {
                            tvNameF2.setVisibility(View.INVISIBLE);
                            llSab2.setVisibility(View.VISIBLE);
                        }
                        isSwitchs = new int[]{1, 11};
                    } else {
                        isSwitchs = new int[]{9, 5};
                        tvNameF2.setVisibility(View.INVISIBLE);
                        llSab2.setVisibility(View.VISIBLE);
                        max = new int[]{125, 125};
                    }
                    // Current sliders start at 0 on every type.
                    min = new int[]{0, 0};

                    // Row 0 is the overcurrent limit and row 1 the overcurrent warning value.
                    oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                    newCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                    paraNames = new String[]{"过流保护是否开启", "过流预警是否开启"};
                    initPageS(paraNames.length);
                    isPushStatue = getPushStatueIndex(pushEventSwitchBeans, getParaNames("电流", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                    initPushPageS(isPushStatue.length);

                    break;
                case "有功功率":

                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        llSab2.setVisibility(View.GONE);
                        llSab3.setVisibility(View.GONE);
                        llSab4.setVisibility(View.GONE);
                        tvNameF2.setText("(过载预警值" + ((int) (mDetailsParaBean.getMaxValue() * 0.85)) + mDetailsParaBean.getUnit() + ")");
                        tvNameF2.setVisibility(View.VISIBLE);
                        tvNameF3.setVisibility(View.INVISIBLE);
                        tvNameF4.setVisibility(View.INVISIBLE);

                    } else {
                        tvNameF2.setVisibility(View.INVISIBLE);
                        tvNameF3.setVisibility(View.INVISIBLE);
                        tvNameF4.setVisibility(View.INVISIBLE);

                        llSab2.setVisibility(View.VISIBLE);
                        llSab3.setVisibility(View.VISIBLE);
                        llSab4.setVisibility(View.VISIBLE);

                    }

                    // On types 1 and 5 the power ceiling is 220 times the getK1Anpei value; other
                    // types use a fixed 28750.
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        max = new int[]{220 * DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei()), 220 * DeviceTypePara.getK1Anpei(mDeviceInfoBean.getAnpei())};
                        min = new int[]{100, 100};
                        isSwitchs = new int[]{8, 17};
                    } else {
                        max = new int[]{28750, 28750};
                        min = new int[]{0, 0};
                        isSwitchs = new int[]{8, 6};
                    }
                    // Row 0 is the overload limit and row 1 its warning value; releasing row 0's
                    // slider rewrites the warning to 85% of the new limit.
                    oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                    newCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                    paraNames = new String[]{"过载保护是否开启", "过载预警是否开启"};
                    initPageS(paraNames.length);
                    isPushStatue = getPushStatueIndex(pushEventSwitchBeans, getParaNames("有功功率", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                    initPushPageS(isPushStatue.length);
                    break;
                case "温度":
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        llSab2.setVisibility(View.GONE);
                        llSab3.setVisibility(View.GONE);
                        llSab4.setVisibility(View.GONE);
                        // The low-temperature hint shows the bean's minimum as it is, while the
                        // high-temperature hint uses 85% of the maximum.
                        tvNameF2.setText("(超温预警值" + ((int) (mDetailsParaBean.getMaxValue() * 0.85)) + mDetailsParaBean.getUnit() + ")");
                        tvNameF3.setText("(低温预警值" + ((int) (mDetailsParaBean.getMinValue())) + mDetailsParaBean.getUnit() + ")");
                        tvNameF2.setVisibility(View.VISIBLE);
                        tvNameF3.setVisibility(View.VISIBLE);
                        tvNameF4.setVisibility(View.INVISIBLE);

                    } else {
                        tvNameF2.setVisibility(View.INVISIBLE);
                        tvNameF3.setVisibility(View.INVISIBLE);
                        tvNameF4.setVisibility(View.INVISIBLE);

                        llSab2.setVisibility(View.VISIBLE);
                        llSab3.setVisibility(View.VISIBLE);
                        llSab4.setVisibility(View.VISIBLE);

                    }
                    // Temperature row 2 is the low-temperature warning, so its range can be
                    // negative, e.g. -20 to 0 on types 1 and 5.
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        max = new int[]{90, 70, 0};
                        min = new int[]{70, 40, -20};
                        isSwitchs = new int[]{7, 16, 15};
                    } else {
                        max = new int[]{125, 125, 10};
                        min = new int[]{35, 35, -40};
                        isSwitchs = new int[]{13, 2, 1};
                    }

                    oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning(), mDetailsParaBean.getMinValueWarning()};
                    newCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning(), mDetailsParaBean.getMinValueWarning()};
                    paraNames = new String[]{"超温保护是否开启", "超温预警是否开启", "低温预警是否开启"};
                    initPageS(paraNames.length);
                    isPushStatue = getPushStatueIndex(pushEventSwitchBeans, getParaNames("温度", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                    initPushPageS(isPushStatue.length);
                    break;
                case "漏电电流":
                    tvNameF2.setVisibility(View.INVISIBLE);
                    tvNameF3.setVisibility(View.INVISIBLE);
                    tvNameF4.setVisibility(View.INVISIBLE);
                    // Leakage uses characters 11 and 13 on every type; slider bounds are set only
                    // for types 1 and 5.
                    isSwitchs = new int[]{BH_GY, BH_CW};
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        max = new int[]{1000, 300};
                        min = new int[]{15, 0};
                    }
                    oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                    newCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                    paraNames = new String[]{"漏电保护是否开启", "漏电预警是否开启"};
                    initPageS(paraNames.length);
                    isPushStatue = getPushStatueIndex(pushEventSwitchBeans, getParaNames("漏电电流", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                    initPushPageS(isPushStatue.length);
                    break;
                case "用电量":
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        llSab2.setVisibility(View.GONE);
                        llSab3.setVisibility(View.GONE);
                        llSab4.setVisibility(View.GONE);
                        tvNameF2.setText("(电量预警值" + ((int) (mDetailsParaBean.getMaxValue() * 0.85)) + mDetailsParaBean.getUnit() + ")");
                        tvNameF2.setVisibility(View.VISIBLE);
                        tvNameF3.setVisibility(View.INVISIBLE);
                        tvNameF4.setVisibility(View.INVISIBLE);

                    } else {
                        tvNameF2.setVisibility(View.INVISIBLE);
                        tvNameF3.setVisibility(View.INVISIBLE);
                        tvNameF4.setVisibility(View.INVISIBLE);

                        llSab2.setVisibility(View.VISIBLE);
                        llSab3.setVisibility(View.VISIBLE);
                        llSab4.setVisibility(View.VISIBLE);

                    }

                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        max = new int[]{99999, 99999};
                        min = new int[]{1, 1};
                        isSwitchs = new int[]{4, 13};
                    } else {
                        max = new int[]{99999, 99999};
                        min = new int[]{0, 0};
                        isSwitchs = new int[]{10, 0};
                    }
                    oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                    newCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                    paraNames = new String[]{"电量保护是否开启", "电量预警是否开启"};
                    initPageS(paraNames.length);
                    isPushStatue = getPushStatueIndex(pushEventSwitchBeans, getParaNames("用电量", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                    initPushPageS(isPushStatue.length);
                    break;
                // Report frequency has no tip and a single row; on types 1 and 5 its slider spans
                // 5 to 60.
                case "电量上报频率":
                    tv_tip.setVisibility(View.GONE);

                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        llSab2.setVisibility(View.GONE);
                        llSab3.setVisibility(View.GONE);
                        llSab4.setVisibility(View.GONE);

                    }

                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        max = new int[]{60};
                        min = new int[]{5};
                        isSwitchs = new int[]{1};
                    }
                    oldCurrValue = new double[]{mDetailsParaBean.getMaxValue()};
                    newCurrValue = new double[]{mDetailsParaBean.getMaxValue()};
                    paraNames = new String[]{"电量上报频率设置"};
                    initPageS(paraNames.length);
                    // getParaNames has no case for this group and returns a single empty name, so
                    // a push row appears only if an event is named with an empty text.
                    isPushStatue = getPushStatueIndex(pushEventSwitchBeans, getParaNames("电量上报频率", DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())));
                    initPushPageS(isPushStatue.length);
                    break;
            }

            // Reads the starting switch state of each row from its character; e.g. with isSwitchs
            // {9, 5}, a '1' at character 9 shows row 0 switched on.
            isSwitch = new boolean[isSwitchs.length];
            isSwitchNew = new boolean[isSwitchs.length];
            for (int i = 0; i < isSwitchs.length; i++) {
                isSwitch[i] = String.valueOf(c[isSwitchs[i]]).equals("1");
                isSwitchNew[i] = String.valueOf(c[isSwitchs[i]]).equals("1");
            }
            // back is the same list as pushEventSwitchBeans, so these flags match the rows
            // initPushPage builds.
            isPushOld = new boolean[isPushStatue.length];
            isPushNew = new boolean[isPushStatue.length];
            for (int i = 0; i < isPushStatue.length; i++) {
                isPushOld[i] = back.get(isPushStatue[i]).isNoticeEnabled();
                isPushNew[i] = back.get(isPushStatue[i]).isNoticeEnabled();
            }

        } catch (Exception e) {
            // Any failure stops setup where it happened, leaving later arrays with their previous
            // contents.
            e.printStackTrace();
        }
    }

    public void ui() {
    }

    @Override
    public void show(int code, boolean success) {
        switch (code) {
            case 0:
                dissmissProgressDialog();
                if (success) {
                    // On success the sent text becomes the new baseline, and for types 1 and 5 the
                    // two numbers are recomputed so the next toggle compares against what the
                    // device now holds.
                    warning_protect_switchOld = warning_protect_switch + "";
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        pwsOld = Integer.parseInt(warning_protect_switch.substring(1, 11), 2);
                        spwsOld = Integer.parseInt(warning_protect_switch.substring(11, 20), 2);
                    }
                    showToast("设置成功");

                } else {
                    // On failure the text goes back to the last confirmed copy, and the rebuild
                    // from message 1 and 2 re-reads every switch state from it.
                    warning_protect_switch = warning_protect_switchOld + "";
                    showToast("设置失败");
                    handler.sendEmptyMessage(1);
                }
                break;
            case 1:
                dissmissProgressDialog();
                // Code 1 changes no local state; only a failure triggers the rebuild.
                if (success) {
                    showToast("设置成功");
                } else {
                    showToast("设置失败");
                    handler.sendEmptyMessage(1);
                }
                break;
            case 2:
                dissmissProgressDialog();
                if (success) {
                    // A successful threshold request copies the slider values into the bean and
                    // the baseline.
                    refreshData(mDetailsParaBean);
                    showToast("设置成功");
                } else {
                    showToast("设置失败");
                    handler.sendEmptyMessage(1);
                }
                break;
        }
    }

    @Override
    public long getErrp() {
        // Always reports 0; setErrp keeps nothing.
        return 0;
    }

    @Override
    public void setErrp(long errp) {

    }

    /**
     * Copies newCurrValue into the bean fields in the same order initSetData read them, then
     * rebuilds oldCurrValue from the bean so later comparisons use the saved values.
     */
    public void refreshData(DetailsParaBean mDetailsParaBean) {
        switch (mDetailsParaBean.getName().trim()) {
            case "电压":
                mDetailsParaBean.setMinValue(newCurrValue[0]);
                mDetailsParaBean.setMaxValue(newCurrValue[1]);
                // Warning fields are stored as int, so fractions are dropped, e.g. 175.0 is stored
                // as 175.
                mDetailsParaBean.setMinValueWarning((int) newCurrValue[2]);
                mDetailsParaBean.setMaxValueWarning((int) newCurrValue[3]);
                oldCurrValue = new double[]{mDetailsParaBean.getMinValue(), mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMinValueWarning(), mDetailsParaBean.getMaxValueWarning()};
                break;
            case "电流":
            case "有功功率":
            case "用电量":
                mDetailsParaBean.setMaxValue(newCurrValue[0]);
                mDetailsParaBean.setMaxValueWarning((int) newCurrValue[1]);
                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                break;
            case "温度":
                mDetailsParaBean.setMaxValue(newCurrValue[0]);
                mDetailsParaBean.setMaxValueWarning((int) newCurrValue[1]);
                mDetailsParaBean.setMinValueWarning((int) newCurrValue[2]);
                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning(), mDetailsParaBean.getMinValueWarning()};
                break;
            case "漏电电流":
                mDetailsParaBean.setMaxValue(newCurrValue[0]);
                mDetailsParaBean.setMaxValueWarning((int) newCurrValue[1]);
                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue(), mDetailsParaBean.getMaxValueWarning()};
                break;
            case "电量上报频率":
                mDetailsParaBean.setMaxValue(newCurrValue[0]);
                // The value text is the double as Java prints it, e.g. 30.0 for a frequency of 30.
                mDetailsParaBean.setValueStr(newCurrValue[0] + "");
                oldCurrValue = new double[]{mDetailsParaBean.getMaxValue()};
                break;
        }
    }

    /**
     * Builds one threshold row: shows it, seeds its switch and slider, and installs listeners that
     * send switch changes through message 3 and slider releases through message 5. index selects
     * the entries of every per-row array, and para must be a Double.
     */
    public void initParaView(final int index, String paraName, Object para, LinearLayout ll, String tvName, SwitchIosButton switchButton, IndicatorSeekBar sb2, TextView
            textMax, TextView textMin) {
        {
            // Rows not enabled by initSetData are left untouched.
            if (!isPageShows[index]) {
                return;
            }
            try {
                if (ll.getVisibility() == View.GONE) {
                    ll.setVisibility(View.VISIBLE);
                }
                // The state is applied before this call's listener is attached, so seeding the
                // switch does not pass through the new listener.
                switchButton.setChecked(isSwitchNew[index]);
                // Rows whose key is lp, lw or rate keep their space but hide the switch.
                if (paraName.equals("lp") || paraName.equals("lw") || paraName.equals("rate")) {
                    switchButton.setVisibility(View.INVISIBLE);
                } else {
                    switchButton.setVisibility(View.VISIBLE);
                }
                switchButton.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                        isSwitchNew[index] = isChecked;
                        // get rewrites the character for this group and row; the popup explains
                        // the new state, and message 3 then sends it.
                        warning_protect_switch = get(warning_protect_switch, mDetailsParaBean.getName().trim(), isChecked, index);
                        showPop(getTip(mDetailsParaBean.getName().trim(), isChecked, index));
                        handler.sendMessage(handler.obtainMessage(3));
                    }
                });
                // Bounds come from initSetData; empty arrays make this throw, and the catch leaves
                // the row half built.
                sb2.setMax(max[index]);
                sb2.setMin(min[index]);
                // Labels read as the bound, a space and the unit, e.g. 160 V for a voltage maximum
                // of 160 with unit V.
                textMax.setText(max[index] + " " + tvName);
                textMin.setText(min[index] + " " + tvName);

                sb2.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                        // Progress is an int, so thresholds set by the slider are always whole
                        // numbers.
                        newCurrValue[index] = progress;

                    }

                    @Override
                    public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                        Log.e("ParaSettingsActivity", "onStopTrackingTouch");
                        // When the limit changed, some groups derive the matching warning value as
                        // 85% of it and update the hint, e.g. a power limit of 1000 gives a
                        // warning of 850.
                        if (newCurrValue[index] != oldCurrValue[index]) {
                            switch (mDetailsParaBean.getName().trim()) {
                                case "有功功率":
                                    if (index == 0) {
                                        mDetailsParaBean.setMaxValueWarning((int) (newCurrValue[index] * 0.85));
                                        tvNameF2.setText("(过载预警值" + ((int) (newCurrValue[index] * 0.85)) + mDetailsParaBean.getUnit() + ")");
                                    }
                                    break;
                                case "用电量":
                                    if (index == 0) {
                                        mDetailsParaBean.setMaxValueWarning((int) (newCurrValue[index] * 0.85));
                                        tvNameF2.setText("(电量预警值" + ((int) (newCurrValue[index] * 0.85)) + mDetailsParaBean.getUnit() + ")");
                                    }
                                    break;
                                case "温度":
                                    if (index == 0) {
                                        mDetailsParaBean.setMaxValueWarning((int) (newCurrValue[index] * 0.85));
                                        tvNameF2.setText("(超温预警值" + ((int) (newCurrValue[index] * 0.85)) + mDetailsParaBean.getUnit() + ")");
                                    }
                                    break;
                                // Voltage derives the under-voltage warning from row 0 and the
                                // over-voltage warning from row 1.
                                case "电压":
                                    if (index == 0) {
                                        mDetailsParaBean.setMinValueWarning((int) (newCurrValue[index] * 0.85));
                                        tvNameF3.setText("(欠压预警值" + ((int) (newCurrValue[index] * 0.85)) + mDetailsParaBean.getUnit() + ")");
                                    } else if (index == 1) {
                                        mDetailsParaBean.setMaxValueWarning((int) (newCurrValue[index] * 0.85));
                                        tvNameF4.setText("(过压预警值" + ((int) (newCurrValue[index] * 0.85)) + mDetailsParaBean.getUnit() + ")");
                                    }
                                    break;
                            }
                        }
                        // Sent on every release, changed or not; message 5 reads newCurrValue at
                        // this index and uses paraName as the key.
                        handler.sendMessage(handler.obtainMessage(5, index, 0, paraName));
                    }
                });

                // Casting to Double throws for any other boxed type, e.g. an Integer, and the
                // catch then skips the initial position.
                sb2.setProgress(((Double) para).floatValue());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one push row: shows it, labels it with the event name, seeds its switch from
     * isPushNew and sends toggles through message 4 with the row index and 1 or 0.
     */
    public void initPushPage(int index, LinearLayout ll, TextView tvName, SwitchIosButton switchButton) {
        // Skips positions beyond those found by getPushStatueIndex.
        if (!isPushPageShow[index]) {
            return;
        }
        if (ll.getVisibility() == View.GONE) {
            ll.setVisibility(View.VISIBLE);
        }
        tvName.setText(pushEventSwitchBeans.get(isPushStatue[index]).getEventName() + "推送是否开启");
        switchButton.setChecked(isPushNew[index]);

        switchButton.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                isPushNew[index] = isChecked;
                handler.sendMessage(handler.obtainMessage(4, index, isChecked ? 1 : 0));
            }
        });
    }

    /**
     * Maps each event name to the position of its first match in the list; names with no match are
     * skipped, so the result can be shorter than the names and row i is the i-th matched name.
     */
    public int[] getPushStatueIndex(List<PushEventSwitchBean> pushEventSwitchBeans, String[] paraNames) {
        List<Integer> indexs = new ArrayList<>();
        // Example: names {overcurrent protection, overcurrent warning} with no protection event
        // and the warning at position 3 give {3}, so push row 0 shows the warning event.
        for (int j = 0; j < paraNames.length; j++) {
            for (int i = 0; i < pushEventSwitchBeans.size(); i++) {
                if (paraNames[j].equals(pushEventSwitchBeans.get(i).getEventName())) {
                    Log.e("推送开关", i + "pushEventSwitchBeans.get(i).getEventName()=" + paraNames[j] + "---" + pushEventSwitchBeans.get(i).getEventName());
                    indexs.add(i);
                    break;
                }
            }
        }

        // Copies the boxed positions into a plain int array in match order.
        int[] ints = new int[indexs.size()];
        for (int i = 0; i < indexs.size(); i++) {
            ints[i] = indexs.get(i);
        }
        return ints;
    }

    /**
     * Returns the push event names that belong to a group on a device type; groups without a case
     * return a single empty name.
     */
    public String[] getParaNames(String name, int type) {
        String[] strings = new String[]{""};
        switch (name) {
            case "电压":
                // Types 1 and 5 list three voltage events, the others four, including an
                // under-voltage warning.
                if (type == 1 || type == 5) {

                    strings = new String[]{"过压保护跳闸", "过压预警", "欠压保护跳闸"};
                } else {
                    strings = new String[]{"过压保护", "过压预警", "欠压保护", "欠压预警"};
                }
                break;
            case "电流":
                if (type == 1 || type == 5) {
                    // Current on types 1 and 5 includes the protection event only when devicType
                    // is 0.
                    if (mDeviceInfoBean.getDevicType() == 0) {
                        strings = new String[]{"过流保护", "过流预警"};
                    } else {
                        strings = new String[]{"过流预警"};
                    }
                } else {
                    strings = new String[]{"过流保护", "过流预警"};
                }

                break;
            case "有功功率":
                if (type == 1 || type == 5) {

                    strings = new String[]{"过载保护跳闸", "过载预警"};
                } else {
                    strings = new String[]{"过载保护", "过载预警"};
                }
                break;
            case "温度":
                if (type == 1 || type == 5) {
                    strings = new String[]{"超温保护跳闸", "超温预警", "低温预警"};
                } else {
                    strings = new String[]{"超温保护", "超温预警", "低温预警"};
                }
                break;
            case "漏电电流":
                // Leakage has events only on types 1 and 5; the others get the single empty name.
                if (type == 1 || type == 5) {
                    strings = new String[]{"漏电保护跳闸", "漏电预警", "漏电保护失效"};
                } else {
                    strings = new String[]{""};
                }
                break;
            case "用电量":
                if (type == 1 || type == 5) {
                    strings = new String[]{"电量保护跳闸", "电量预警"};
                } else {
                    strings = new String[]{"电量保护", "电量预警"};
                }
                break;
        }
        return strings;
    }

    /**
     * Shows a modal alert with the given text and one confirm action whose handler does nothing.
     */
    public void showPop(String messages) {
        PopWindow popWindow = new PopWindow.Builder(this).setStyle(PopWindow.PopWindowStyle.PopAlert)
                .setTitle("提示")
                .setMessage(messages)
                .addItemAction(new PopItemAction("确定", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                }))
                .create();
        // Touching outside the alert does not dismiss it.
        popWindow.setCanceledOnTouchOutside(false);
        popWindow.show();
    }

    /**
     * 时间picker
     * type:
     * 0:开始时间
     * 其他:结束时间
     */
    public DateTime1Picker YearHour(Context context, String startTime,String endTime, final int type) {
        // Current year, month, day and hour as ints, each formatted from the current time with its
        // pattern and converted through TimeUtil.strToLong.
        long time = TimeUtil.getCurrentTimeMillis();
        int timeyearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "yyyy"));
        int maxMoth = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "MM"));
        int maxDay = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "dd"));
        int nowHour = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "HH"));

        DateUtils.fillZero(timeyearSelect);
        // startTime is parsed with Integer.parseInt, so it must be a decimal integer of at most
        // 2147483647; an empty text or a larger value throws NumberFormatException here.
        int endyearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "yyyy"));
        int endmonthSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "MM"));
        int enddaySelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "dd"));
        int startHour = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "HH"));

        String selectTime = null;
        String name = null;
        int maxYear, minYear, minMoth, minDay;
        // The start picker allows dates from two years back on today's month and day up to ten
        // years ahead; the end picker allows dates from the start date up to two years after it,
        // on the start's month and day.
        if (type == 0) {
            //开始时间
            minYear = timeyearSelect - 2;
            minMoth = maxMoth;
            minDay = maxDay;
            maxYear = timeyearSelect + 10;
        } else {
            //结束时间
            minYear = endyearSelect;
            minMoth = endmonthSelect;
            minDay = enddaySelect;
            maxYear = endyearSelect + 2;

            // For the end picker the upper month and day follow the start date instead of today.
            maxMoth = endmonthSelect;
            maxDay = enddaySelect;
        }
        if (type == 0) {
            selectTime = startTime;
            name = "选择开始时间";
        } else {
            selectTime = endTime;
            name = "选择结束时间";
        }
        // The wheel starts on the bound being edited, so the other bound only limits the range.
        int yearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(selectTime), "yyyy"));
        int monthSel = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(selectTime), "MM"));
        int daySel = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(selectTime), "dd"));
        int hoSel = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(selectTime), "HH"));

        DateTime1Picker picker = new DateTime1Picker((Activity) context, 3);
        picker.setDateRangeStart(minYear, minMoth, minDay);
        picker.setDateRangeEnd(maxYear, maxMoth, maxDay);
        // Hours run 0 to 23; only the hour is picked, minutes and seconds are fixed when the text
        // is built.
        picker.setTimeRangeStart(0);
        picker.setSelectedItem(yearSelect, monthSel, daySel, hoSel);
        picker.setTimeRangeEnd(23);
        picker.setTitleText(name);
        picker.setOnDateTimePickListener(new DateTime1Picker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour) {
                // Pads single digits, e.g. month 7 becomes 07, so the date text keeps the
                // yyyy-MM-dd HH form.
                if (month.length() != 2) {
                    month = "0" + month;
                }
                if (day.length() != 2) {
                    day = "0" + day;
                }
                if (hour.length() != 2) {
                    hour = "0" + hour;
                }

                // The dialog is closed by initDanChiJiLiang when the consumption query that
                // follows answers, or by the failure branch below.
                showProgressDialog("重新计量");
                if (type == 0) {
                     // Each picked hour is taken at its last second, e.g. hour 09 gives 09:59:59.
                     timeStarts = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + hour + ":59:59");
                    // A start at or after the current end pushes the end two hours later on the
                    // same day, e.g. a start at 09:59:59 gives an end at 11:59:59; otherwise the
                    // end stays.
                    if (Integer.parseInt(timeStarts) >= Integer.parseInt(timeEnd)) {
                        timeEnds = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + (Integer.parseInt(hour) + 2) + ":59:59");
                    } else {
                        timeEnds = timeEnd;
                    }

                } else {
                    // Picking the end keeps the current start.
                    timeStarts = timeStart;
                    timeEnds = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + hour + ":59:59");
                }
                String userP;
                try {
                    // Same phone lookup as initAll: login info first, stored preference on any
                    // exception.
                    userP = LoginBusiness.getUserInfo().userPhone;
                } catch (Exception e) {
                    e.printStackTrace();
                    userP = PreferencesUtils.getString(ParaSettingsActivity.this, "userPhone");
                }
                {
                    // The picked window is stored remotely first; timeStart and timeEnd change
                    // only if that succeeds.
                    smsPushUtile.setTime(ParaSettingsActivity.this, userP, mDeviceInfoBean.getDeviceName(), timeStarts, timeEnds, new CallBack1<String>() {
                        @Override
                        public void listener(String back, int code) {
                            // On success the new bounds are adopted on the main thread and the
                            // consumption is re-read for them.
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
                                // On failure the old window stays and the consumption is re-read
                                // for it; getDanchiDianliang posts its own panel update to
                                // mHandler.
                                dissmissProgressDialog();
                                getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                            }
                        }
                    });
                }
            }
        });
        // Returned after showing; the result arrives only through the pick listener.
        picker.show();
        return picker;
    }
}
