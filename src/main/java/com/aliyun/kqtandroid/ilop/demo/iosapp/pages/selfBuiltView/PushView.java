/*
 * Shows one push event's name with a switch and writes the user's choice for that event to the
 * device through QueryUitls.setPushEventSwitch. The host calls updata to bind the event bean and
 * the device, which loads the starting state and wires the switch. A toggle that differs from the
 * last confirmed state edits the bean and sends it; the reply, posted through mHandler, either
 * confirms the new state or restores the bean and the switch.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.selfBuiltView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;

public class PushView extends RelativeLayout {


    private TextView tv_name;
    private SwitchIosButton switch_button;

    private PushEventSwitchBean mPush;
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Last confirmed notice state and the state the user last picked; only a mismatch triggers a
     * request.
     */
    private boolean oldState = false;
    private boolean newState = false;

    private Handler mHandler = new Handler();

    public PushView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        LayoutInflater.from(mContext).inflate(R.layout.view_push, this);
        tv_name = findViewById(R.id.tv_name);
        switch_button = findViewById(R.id.switch_button);
    }

    public PushView(Context mContext) {
        this(mContext, null);
    }


    private void initPush() {

        // The label is the event name followed by a fixed suffix asking whether its push is on.
        setName(mPush.getEventName() + "推送是否开启");
        switch_button.setChecked(oldState);
        switch_button.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                newState = isChecked;
                if (newState != oldState) {
                    // The bean is changed before sending because the bean itself is passed to
                    // setPushEventSwitch.
                    mPush.setNoticeEnabled(isChecked);

                    openOrClose();
                }
            }
        });


    }


    /**
     * Must be called before the switch is used; calling it again rebinds the bean and sets the
     * switch from the new bean's notice flag.
     */
    public void updata(PushEventSwitchBean mPushs, DeviceInfoBean mDeviceInfo) {
        this.mPush = mPushs;
        this.mDeviceInfoBean = mDeviceInfo;
        this.oldState = mPush.isNoticeEnabled();
        initPush();
    }



    //设置名字
    private void setName(String s) {
        // Null or empty names show a fixed error text asking the user to leave and re-enter.
        if (s != null && !s.equals("")) {
            tv_name.setText(s);
        } else {
            tv_name.setText("数据错误，退出后，重新进入");
        }
    }


    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    private void openOrClose() {
        // Nothing is sent unless both the bean and the device are bound.
        if (mPush != null && mDeviceInfoBean != null) {
            QueryUitls.setPushEventSwitch(mDeviceInfoBean.getIotId(),
                    mPush,
                    new CallBack1<Boolean>() {
                        @Override
                        public void listener(Boolean back, final int code) {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only code 6 counts as success here; any other code restores
                                    // newState, the bean's flag and the switch, so all three agree
                                    // with oldState again.
                                    if (code == 6) {
                                        //设置成功
                                        oldState = newState;
                                    } else {
                                        newState = oldState;
                                        mPush.setNoticeEnabled(oldState);
                                        switch_button.setChecked(oldState);
                                    }
                                }
                            });
                        }
                    });
        }
    }
}
