/*
 * Shows one protection parameter as a row with a name, min and max labels, a seek bar and a
 * switch, and writes user changes to the device through QueryUitls.setProperties. The host calls
 * initViewValue to bind the device and the parameter bean, then setType, which picks the visible
 * parts and, unless the type hides everything, fills the labels, attaches listeners and loads the
 * stored values. Each control keeps an old value, meaning the last confirmed one, and a new value,
 * meaning the one the user chose; a request is sent only when they differ, and the reply, posted
 * back through mHandler, either confirms the new value or rolls the control back. Status text goes
 * out through the ShowTip callback, and the switch state is also synced with the
 * ParaSettingsSXActivity via its getErrp and setErrp.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.selfBuiltView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ParaSXOnebean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.ParaSettingsSXActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.IndicatorSeek.IndicatorSeekBar;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.HashMap;
import java.util.Map;

public class ProtectValueView extends RelativeLayout {


    private TextView tv_name;
    private TextView tv_min;
    private TextView tv_max;
    private SwitchIosButton switch_button;
    private IndicatorSeekBar sb;
    private LinearLayout ll_sab, ll_1;
    private String oldProtectSwitch;
    private String newProtectSwitch;
    private DeviceInfoBean mDeviceInfo;

    private ParaSXOnebean mParaSXOne;
    /**
     * Host callback for status text, set through setShowTip.
     */
    private ShowTip showTip;
    /**
     * Last confirmed switch state and the state the user last picked; a request is sent only when
     * they differ, and its reply makes them equal again.
     */
    private boolean oldSwitchStart = false;
    private boolean newSwitchStart = false;


    /**
     * Same pairing for the seek bar: oldValue is the last confirmed value, newValue follows the
     * thumb while dragging.
     */
    private int oldValue = 0;
    private int newValue = 0;
    private int type = 0;//0:保护值和保护开关； 1：保护值；2：保护开关；3：啥也不显示
    private TextView tv_name_f;
    private int index = 0;

    /**
     * Host activity, assigned only by the one-argument constructor; setSwitchPara reads and writes
     * errp through it.
     */
    private ParaSettingsSXActivity mContext;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so request
     * replies posted here run on that thread and can touch the widgets.
     */
    private Handler mHandler = new Handler();

    /**
     * Inflates the row layout into this view and caches its child widgets, which setType, initView
     * and updataData then use directly.
     */
    public ProtectValueView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        LayoutInflater.from(mContext).inflate(R.layout.view_protect_value, this);

        tv_name = findViewById(R.id.tv_name);
        tv_min = findViewById(R.id.tv_min);
        tv_max = findViewById(R.id.tv_max);
        switch_button = findViewById(R.id.switch_button);
        ll_sab = findViewById(R.id.ll_sab);
        sb = findViewById(R.id.sb_1);
        ll_1 = findViewById(R.id.ll_1);
        tv_name_f = (TextView) findViewById(R.id.tv_name_f);

    }

    /**
     * Builds the view with no XML attributes and keeps the activity for errp syncing; a view built
     * only through the two-argument constructor leaves mContext null.
     */
    public ProtectValueView(ParaSettingsSXActivity paraSettingsSXActivity) {
        this(paraSettingsSXActivity, null);
        mContext = paraSettingsSXActivity;

    }

    /**
     * Applies an errp value from outside: the bean is given the value, both old and new states
     * take the bean's switch state so no change is pending afterwards, and the switch widget is
     * updated only if it exists. Needs initViewValue to have set mParaSXOne first.
     */
    public void setErrp(long errp) {
        mParaSXOne.setErrpEnabled(errp);
        newSwitchStart = oldSwitchStart = mParaSXOne.getErrpSwitch();
        if (switch_button != null) {
            switch_button.setChecked(oldSwitchStart);
        }

    }

    /**
     * Binds the device and the parameter bean and takes the starting value and switch state from
     * the bean; it must run before setType, which reads mParaSXOne. The value is cast to int
     * because the seek bar comparisons use int.
     */
    public void initViewValue(DeviceInfoBean o, ParaSXOnebean s) {
        this.mDeviceInfo = o;
        this.oldProtectSwitch = s.getProtectSwitch();
        this.newProtectSwitch = s.getProtectSwitch();
        this.mParaSXOne = s;
        this.oldValue = (int) mParaSXOne.getValue();
        this.newSwitchStart = oldSwitchStart = s.getErrpSwitch();
    }

    /**
     * Same binding as the two-argument form, but oldSwitchStart and newSwitchStart keep whatever
     * they held before.
     */
    public void initViewValue(DeviceInfoBean o, ParaSXOnebean s, int index) {
        this.mDeviceInfo = o;
        this.oldProtectSwitch = s.getProtectSwitch();
        this.newProtectSwitch = s.getProtectSwitch();
        this.mParaSXOne = s;
        this.oldValue = (int) mParaSXOne.getValue();
    }

    /**
     * Applies a display type and, for types other than 3, fills and wires the controls. Example:
     * type 1 keeps the seek bar row, makes the switch INVISIBLE so it still holds its space, and
     * initView attaches only the seek bar listener; type 3 hides ll_1 and attaches no listeners.
     * Values outside 0 to 3 behave like 0.
     */
    public void setType(int type) {


        this.type = type;

        if (type != 2) {
            ll_sab.setVisibility(VISIBLE);
        } else {
            ll_sab.setVisibility(GONE);
        }

        if (type != 1) {
            switch_button.setVisibility(VISIBLE);
        } else {
            switch_button.setVisibility(INVISIBLE);
        }
        if (type == 3) {
            ll_1.setVisibility(INVISIBLE);
        } else {
            ll_1.setVisibility(VISIBLE);
            initView();
            updataData();
        }
    }

    //初始化视图
    private void initView() {
        // Labels come straight from the bean; min and max are the bean's strings with the unit
        // appended, so a max of "60" with a unit of "%" shows as "60%".
        setName(mParaSXOne.getName());
        if (type != 2) {
            setMax(mParaSXOne.getMax() + mParaSXOne.getUnit());
            setMin(mParaSXOne.getMin() + mParaSXOne.getUnit());
        }

        if (type != 1) {
            switch_button.setChecked(oldSwitchStart);
            // Only a change away from the last confirmed state starts a request; setting the
            // switch back to oldSwitchStart, as the failure path in setSwitchPara does, sends
            // nothing.
            switch_button.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                    newSwitchStart = isChecked;

                    if (oldSwitchStart != newSwitchStart) {
                        //设置保护值开关的值
                        setSwitchPara(newSwitchStart);
                    }
                }
            });
        }

        if (type != 2) {
            // onProgressChanged only records the thumb position; the write goes out once on
            // release and only if it differs from oldValue, so a drag sends at most one request.
            sb.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                    newValue = progress;
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    if (oldValue != newValue) {
                        setPara(newValue);
                    }
                }

                @Override
                public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

                }
            });
        }

    }

    /**
     * Pushes the stored state into the controls; setType calls it right after initView has
     * attached the listeners.
     */
    private void updataData() {

        if (type != 1) {
            switch_button.setChecked(oldSwitchStart);
        } //先设置开关状态
        if (type != 2) {
            // The entry with this name gets a fixed range of -40 to 0; every other entry takes its
            // range by parsing the bean's min and max strings with TimeUtil.strToLong. Example: an
            // oldValue of -10 on this entry lands inside -40 to 0.
            if (mParaSXOne.getName().equals("低温保护")) {
                sb.setMax(0.0f);
                sb.setMin(-40.0f);
                sb.setProgress(Integer.valueOf(oldValue).floatValue());
            } else {
                sb.setMax(TimeUtil.strToLong(mParaSXOne.getMax()));
                sb.setMin(TimeUtil.strToLong(mParaSXOne.getMin()));
                sb.setProgress(Integer.valueOf(oldValue).floatValue());
            }  //在设置值
        }
    }

    //设置名字
    private void setName(String s) {
        setContent(tv_name, s);
    }

    //设置最大值
    private void setMax(String s) {
        setContent(tv_max, s);
    }

    //设置最小值
    private void setMin(String s) {
        setContent(tv_min, s);
    }

    //设置内容
    private void setContent(TextView tv, String b) {
        // A null string shows a fixed error text telling the user to leave and re-enter, instead
        // of leaving the label empty.
        if (b != null) {
            tv.setText(b);
        } else {
            tv.setText("数据错误，退出后，重新进入");
        }


    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }


    //提示接口
    public interface ShowTip {
        /**
         * Receives status text: an empty string before a value write, the on or off word when the
         * switch changes, and success or failure messages after each reply.
         */
        void back(String s);
    }

    public void setShowTip(ShowTip abc) {
        this.showTip = abc;
    }


    //打开或关闭保护值开关
    public void setSwitchPara(boolean bs) {

        // Requires initViewValue, setShowTip and the activity constructor to have run, since
        // mParaSXOne, showTip and mContext are all dereferenced here.
        Map<String, Object> mSetHashMap = new HashMap();

        // Loads the activity's current errp into the bean before setErrpSwitch is called on it.
        mParaSXOne.setErrpEnabled(mContext.getErrp());

        // The value returned by setErrpSwitch(bs) is what goes to the device as the errp property;
        // the listener passes newSwitchStart as bs, so the tip below matches the request.
        mSetHashMap.put("errp" , mParaSXOne.setErrpSwitch(bs));


        //传递到界面上
        showTip.back(newSwitchStart ? "开启" : "关闭");

        // The reply is posted to mHandler so the widget updates run on the view's thread; any
        // non-zero code counts as failure.
        QueryUitls.setProperties(mDeviceInfo.getIotId(),
                mSetHashMap,
                new CallBack1<Integer>() {
                    @Override
                    public void listener(final Integer back, final int code) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Failure rolls back both the state and the switch, so the next
                                // toggle is compared against the still-confirmed oldSwitchStart.
                                if (code != 0) {
                                    //设置失败
                                    showTip.back((newSwitchStart ? "开启" : "关闭") + "失败");
                                    newSwitchStart = oldSwitchStart;
                                    switch_button.setChecked(oldSwitchStart);
                                } else {
                                    //设置成功
                                    oldSwitchStart = newSwitchStart;
                                    // One second after success, the bean and the activity both get
                                    // the errp value for the confirmed state, and only then is
                                    // success reported.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mParaSXOne.setErrpEnabled(mParaSXOne.setErrpSwitch(oldSwitchStart));
                                            mContext.setErrp(mParaSXOne.setErrpSwitch(oldSwitchStart));
                                            showTip.back((oldSwitchStart ? "开启" : "关闭") + "成功");
                                        }
                                    }, 1000);
                                }
                            }
                        });
                    }
                });


    }


    // 设置保护值
    private void setPara(final long l) {
        // The parameter's value name is the property key, so setPara(45) sends that name mapped to
        // 45; the tip is first reset to an empty string while the write is pending.
        Map<String, Object> mSetHashMap = new HashMap();
        mSetHashMap.put(mParaSXOne.getValueName(), l);

        if (showTip != null) {
            showTip.back("");
        }


        QueryUitls.setProperties(mDeviceInfo.getIotId(),
                mSetHashMap,
                new CallBack1<Integer>() {
                    @Override
                    public void listener(final Integer back, final int code) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: oldValue 30, drag to 45 and release; a non-zero code
                                // moves the bar back to 30 and resets newValue, while code 0 makes
                                // 45 the new oldValue.
                                if (code != 0) {
                                    //设置失败
                                    newValue = oldValue;
                                    sb.setProgress(oldValue);
                                    if (showTip != null) {
                                        showTip.back("参数设置失败");
                                    }
                                } else {
                                    //设置成功
                                    oldValue = (int) l;
                                    if (showTip != null) {
                                        showTip.back("参数设置成功");
                                    }
                                }
                            }
                        });

                    }
                });
    }

}
