/*
 * Shows up to five on/off switches for a device's protection features and writes their states back
 * to the device as characters of a binary flag string passed in the intent. The device type, read
 * from the product key, decides which character each switch maps to and which labels and rows
 * appear. Every switch change and the next button post message 1 to handler, which rebuilds the
 * string and calls model.setPara. The model callback posts 2 on success or 3 on failure, and
 * message 2 records what was sent as the new baseline.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.ParaSettingAModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.HashMap;
import java.util.Map;

public class OtherSettingsActivity extends BaseActivity{
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    SwitchIosButton sb0;
    SwitchIosButton sb1;
    SwitchIosButton sb2;
    SwitchIosButton sb3;
    SwitchIosButton sb4;
    Button btNext;
    TextView tv1;
    LinearLayout ll1;
    TextView tv2;
    LinearLayout ll2;
    TextView tv3;
    LinearLayout ll3;
    TextView tv4;
    LinearLayout ll4;
    TextView tv5;
    LinearLayout ll5;
    private ParaSettingAModel model;

    /**
     * String of '0' and '1' characters; for types 1 and 5 it must be at least 20 long, since
     * characters 1 to 10 and 11 to 19 are parsed as two binary numbers.
     */
    private String warning_protect_switch;
    private String warning_protect_switchOld;
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * pwsOld and spwsOld hold the last values the device accepted, so message 1 sends only a part
     * that changed.
     */
    private int pwsOld;
    private int spwsOld;
    /**
     * The flags ending in 1 hold the switches' current state, written by initAll and by each
     * switch listener.
     */
    private boolean boolSb01, boolSb11, boolSb21, boolSb31, boolSb41;
    /**
     * The flags without the suffix are the states read in initAll and are not changed afterwards;
     * onViewClicked and ui compare against them.
     */
    private boolean boolSb0, boolSb1, boolSb2, boolSb3, boolSb4;

    /**
     * Built in a field initializer, so it runs messages on the thread that created the activity;
     * setPara's callback posts here to bring its result back to that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ui();
                    break;
                case 1:
                    // Copies the current switch states into their character positions first, so a
                    // listener's change and the next button produce the same string.
                    char[] c = warning_protect_switch.toCharArray();
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        c[2] = boolSb01 ? '1' : '0';
                        c[3] = boolSb11 ? '1' : '0';
                        c[5] = boolSb21 ? '1' : '0';
                        c[14] = boolSb31 ? '1' : '0';
                    } else {
                        c[14] = boolSb01 ? '1' : '0';
                        c[15] = boolSb11 ? '1' : '0';
                        c[7] = boolSb21 ? '1' : '0';
                        c[16] = boolSb31 ? '1' : '0';
                        c[17] = boolSb41 ? '1' : '0';
                    }

                    warning_protect_switch = String.valueOf(c);
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        // Example of the weights: c[2], c[3] and c[5] are bits worth 256, 128 and
                        // 32 in the 10-character pws part, and c[14] is worth 32 in the
                        // 9-character spws part, so turning on sb0 alone raises pws by 256.
                        int spws0 = Integer.parseInt(warning_protect_switch.substring(11, 20), 2);
                        int pws20 = Integer.parseInt(warning_protect_switch.substring(1, 11), 2);
                        Log.e("K1使能设置", "warning_protect_switch=" + warning_protect_switch + "---" + warning_protect_switch.substring(11, 20) + "---" + warning_protect_switch.substring(1, 11));
                        Log.e("K1使能设置", "warning_protect_switchOld=" + warning_protect_switchOld);
                        // Each of pws and spws is sent only if it differs from the last accepted
                        // value; an unchanged part just closes the progress dialog.
                        if (pwsOld != pws20) {
                            setPara("pws", pws20);
                        } else {
                            dissmissProgressDialog();
                        }
                        if (spwsOld != spws0) {
                            setPara("spws", spws0);
                        } else {
                            dissmissProgressDialog();
                        }
                    } else {
                        // Other device types send the whole string under a single key.
                        setPara();
                    }

                    break;
                case 2:
                    // Runs once per successful call; for types 1 and 5 there may be two calls, and
                    // each updates only the key its own map carried.
                    warning_protect_switchOld = warning_protect_switch;
                    Map<?, ?> sent = (Map<?, ?>) msg.obj;
                    if (sent.containsKey("pws")) {
                        pwsOld = (Integer) sent.get("pws");
                    }
                    if (sent.containsKey("spws")) {
                        spwsOld = (Integer) sent.get("spws");
                    }
                    dissmissProgressDialog();
                    showToast("设置成功");
                    break;
                case 3:
                    dissmissProgressDialog();
                    showToast("设置失败");
                    break;

            }
        }



    };

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_device_other_settings;
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initView() {
        model = new ParaSettingAModel();
        // Both extras are required; a missing bundle or device bean fails here, before any view is
        // touched.
        warning_protect_switch = getIntent().getExtras().getString("warning_protect_switch");
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        warning_protect_switchOld = "" + warning_protect_switch;
        if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
            // Starting values for the comparison in message 1, parsed from the same substrings it
            // uses.
            pwsOld = Integer.parseInt(warning_protect_switch.substring(1, 11), 2);
            spwsOld = Integer.parseInt(warning_protect_switch.substring(11, 20), 2);
        }
        // An empty nickname falls back to the device name.
        title.setText((mDeviceInfoBean.getNickName().equals("") ? mDeviceInfoBean.getDeviceName() : mDeviceInfoBean.getNickName()) + "-其他设置");
        showProgressDialog("加载中");
        // initAll runs on mHandler after 2000 ms, with the loading dialog shown until it finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAll();
                dissmissProgressDialog();
            }
        }, 2000);
    }


    /**
     * Maps flag characters to switches, labels and row visibility for the device type, stores each
     * as both current and baseline state, then attaches the listeners. Types 1 and 5 show four
     * rows and read characters 2, 3, 5 and 14; other types show five rows and read 14, 15, 7, 16
     * and 17.
     */
    private void initAll() {
        char[] c = warning_protect_switch.toCharArray();
        if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
            try {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);
                ll5.setVisibility(View.GONE);
                tv1.setText("过欠压自动重合闸功能是否开启");
                tv2.setText("打火保护功能是否开启");
                tv3.setText("电费保护功能是否开启");
                tv4.setText("电费预警功能是否开启");
                tv5.setText("");
                // A character counts as on only if it is exactly '1'; any other character reads as
                // off.
                boolSb01 = String.valueOf(c[2]).equals("1");
                boolSb11 = String.valueOf(c[3]).equals("1");
                boolSb21 = String.valueOf(c[5]).equals("1");
                boolSb31 = String.valueOf(c[14]).equals("1");
                boolSb0 = boolSb01;
                boolSb1 = boolSb11;
                boolSb2 = boolSb21;
                boolSb3 = boolSb31;
                sb0.setChecked(boolSb0);
                sb1.setChecked(boolSb1);
                sb2.setChecked(boolSb2);
                sb3.setChecked(boolSb3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);
                ll5.setVisibility(View.VISIBLE);
                tv1.setText("短路保护功能是否开启");
                tv2.setText("打火保护功能是否开启");
                tv3.setText("打火预警功能是否开启");
                tv4.setText("故障锁定功能是否开启");
                tv5.setText("本地锁定功能是否开启");
                boolSb01 = String.valueOf(c[14]).equals("1");
                boolSb11 = String.valueOf(c[15]).equals("1");
                boolSb21 = String.valueOf(c[7]).equals("1");
                boolSb31 = String.valueOf(c[16]).equals("1");
                boolSb41 = String.valueOf(c[17]).equals("1");

                boolSb0 = boolSb01;
                boolSb1 = boolSb11;
                boolSb2 = boolSb21;
                boolSb3 = boolSb31;
                boolSb4 = boolSb41;
                sb0.setChecked(boolSb0);
                sb1.setChecked(boolSb1);
                sb2.setChecked(boolSb2);
                sb3.setChecked(boolSb3);
                sb4.setChecked(boolSb4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ui();
        // every callback of each switch comes from the user and shows a progress dialog
        isFirst1 = false;
        isFirst2 = false;
        isFirst3 = false;
        isFirst4 = false;
        isFirst5 = false;
        try {
            // The listeners are attached only after the setChecked calls above, so the loaded
            // states are applied before any of them is set.
            sb0.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                    boolSb01 = isChecked;
                    if (!isFirst1) {
                        showProgressDialog("设置");
                    }
                    isFirst1 = false;
                    // Each toggle is sent at once through message 1, without waiting for the next
                    // button.
                    handler.sendEmptyMessage(1);
                }
            });
            sb1.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                    boolSb11 = isChecked;
                    if (!isFirst2) {
                        showProgressDialog("设置");
                    }
                    isFirst2 = false;
                    handler.sendEmptyMessage(1);
                }
            });
            sb2.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                    boolSb21 = isChecked;
                    if (!isFirst3) {
                        showProgressDialog("设置");
                    }
                    isFirst3 = false;
                    handler.sendEmptyMessage(1);
                }
            });
            sb3.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                    boolSb31 = isChecked;
                    if (!isFirst4) {
                        showProgressDialog("设置");
                    }
                    isFirst4 = false;
                    handler.sendEmptyMessage(1);
                }
            });
            sb4.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                    boolSb41 = isChecked;
                    if (!isFirst5) {
                        showProgressDialog("设置");
                    }
                    isFirst5 = false;
                    handler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1.0f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    private Handler mHandler = new android.os.Handler();

    /**
     * All five flags are set to false in initAll before the listeners are attached.
     */
    public boolean
            isFirst1 = true, isFirst2 = true, isFirst3 = true, isFirst4 = true, isFirst5 = true;

    /**
     * drawableLeft closes the screen; bt_next sends the current states unless all five match the
     * states read in initAll.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.bt_next:
                // Compares against the load-time states, not the last sent values, so after a
                // successful toggle pressing next sends the string again.
                if (boolSb01 == boolSb0 && boolSb11 == boolSb1 && boolSb21 == boolSb2 && boolSb31 == boolSb3 && boolSb41 == boolSb4) {
                    showToast("与原设置相同");
                    return;
                }
                // Same positions message 1 writes; it writes them again from the same flags, so
                // the string comes out unchanged.
                char[] c = warning_protect_switch.toCharArray();
                if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                    c[2] = boolSb01 ? '1' : '0';
                    c[3] = boolSb11 ? '1' : '0';
                    c[5] = boolSb21 ? '1' : '0';
                    c[14] = boolSb31 ? '1' : '0';
                } else {
                    c[14] = boolSb01 ? '1' : '0';
                    c[15] = boolSb11 ? '1' : '0';
                    c[7] = boolSb21 ? '1' : '0';
                    c[16] = boolSb31 ? '1' : '0';
                    c[17] = boolSb41 ? '1' : '0';
                }

                warning_protect_switch = String.valueOf(c);
                showProgressDialog("设置");
                handler.sendEmptyMessage(1);
                break;
        }
    }

    /**
     * Picks ic_bg_round_head1 when the first three switches match their loaded states, otherwise
     * ic_bg_round_head; sb3 and sb4 are not compared.
     */
    private void ui() {
        try {
            if (boolSb01 == boolSb0 && boolSb11 == boolSb1 && boolSb21 == boolSb2) {
                btNext.setBackgroundResource(R.drawable.ic_bg_round_head1);
            } else {
                btNext.setBackgroundResource(R.drawable.ic_bg_round_head);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPara() {
        setPara("warning_protect_switch", warning_protect_switch);
    }

    /**
     * Wraps one key and value in a new map, which the success message carries back so message 2
     * knows which baseline to update.
     */
    public void setPara(String x, Object ob) {
        final Map<String, Object> map = new HashMap<>();
        map.put(x, ob);
        model.setPara(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {
                // Only code 0 counts as success; the Integer result itself is not read.
                if (code == 0) {
                    handler.obtainMessage(2, map).sendToTarget();
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }
}
