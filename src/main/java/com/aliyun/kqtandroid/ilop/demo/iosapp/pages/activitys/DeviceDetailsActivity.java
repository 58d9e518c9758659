/*
 * Shows one device's details as two vertically paged fragments and opens the device's further
 * settings screen from the toolbar. initView reads the DeviceInfoBean from the launching intent
 * and builds the fragment pair, which shares one argument Bundle. For devices the user does not
 * own, it also asks SMSPushUtile whether settings access is allowed. Loaded values come back
 * through the two back overloads, and onViewClicked refuses to open a settings screen until the
 * matching value has arrived. Results from the settings screens are passed on to both fragments.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.DeviceDetailsAFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.DeviceDetailsASXFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.DeviceDetailsBFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.slideDetails.VPAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.slideDetails.VerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备设置页面
 */

public class DeviceDetailsActivity extends BaseActivity implements DeviceDetailsAFragment.StringResultListener, DeviceDetailsASXFragment.ErrpCallback {


    TextView tvToolbar;

    ImageButton drawableLeft;
    TextView drawableRight;

    VPAdapter vpAdapter;
    List<Fragment> fragments;


    VerViewPager verViewPager;
    /**
     * title
     */
    TextView title;

    DeviceInfoBean mDeviceInfoBean;

    /**
     * 刷新
     */
    private IntentFilter userRefreshFilter;
    /**
     * Registered in initView and unregistered in onDestroy, so it only acts while this screen
     * exists. A Notification_ali broadcast closes the screen.
     */
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("Notification_ali").equals(intent.getAction())) {
                finish();
            } else if ("Notification_ali_fx".equals(intent.getAction())) {

            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_device_details;
    }

    @Override
    protected void initView() {
        userRefreshFilter = new IntentFilter();
        userRefreshFilter.addAction("Notification_ali");
        userRefreshFilter.addAction("Notification_ali_fx");
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefresh, userRefreshFilter);

        bundle = new Bundle();

        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        // Falls back to the device name when the nickname is empty. For example, nickname "" and
        // device name X shows X.
        title.setText(mDeviceInfoBean.getNickName().equals("") ? mDeviceInfoBean.getDeviceName() : mDeviceInfoBean.getNickName());

        fragments = new ArrayList<>();

        // The same Bundle instance becomes the arguments of both fragments, so both read the same
        // DeviceInfoBean.
        bundle.putParcelable("DeviceInfoBean", mDeviceInfoBean);
        // The two listed product keys get DeviceDetailsASXFragment as the first page, and every
        // other key gets DeviceDetailsAFragment. The second page is always DeviceDetailsBFragment,
        // so fragments holds exactly two entries.
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") || mDeviceInfoBean.getProductKey().equals("a1ovmkpKzJm")) {

            drawableRight.setText("其他设置");
            DeviceDetailsASXFragment aFragment = new DeviceDetailsASXFragment();
            aFragment.setArguments(bundle);
            fragments.add(aFragment);
        } else {
            drawableRight.setText("其他设置");
            DeviceDetailsAFragment aFragment = new DeviceDetailsAFragment();
            aFragment.setArguments(bundle);
            fragments.add(aFragment);
        }

        DeviceDetailsBFragment bFragment = new DeviceDetailsBFragment();
        bFragment.setArguments(bundle);
        fragments.add(bFragment);


        vpAdapter = new VPAdapter(getSupportFragmentManager(), fragments);
        verViewPager.setAdapter(vpAdapter);
        verViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


        // isC starts true, and an owned device (owned == 1) keeps it true. Otherwise the pquery
        // answer decides, and until that answer arrives the default true stays in effect.
        if (mDeviceInfoBean.getOwned() == 1) {
            isC = true;
        } else {
            if (mSMSPushUtile == null) {
                mSMSPushUtile = new SMSPushUtile();
            }
            String userP = null;
            // The phone number comes from the login session. If reading it throws, the value saved
            // in preferences under userPhone is used instead.
            try {
                userP = LoginBusiness.getUserInfo().userPhone;
            } catch (Exception e) {
                e.printStackTrace();
                userP = PreferencesUtils.getString(DeviceDetailsActivity.this, "userPhone");
            }


            mSMSPushUtile.pquery(this, mDeviceInfoBean.getDeviceName(),
                    userP, new CallBack1<String>() {
                        @Override
                        public void listener(String o, int onSuccess) {
                            // Only the answers "1" and "2" grant settings access; any other string
                            // sets isC to false.
                            if (o.equals("1") || o.equals("2")) {
                                isC = true;
                            } else {
                                isC = false;
                            }
                        }
                    });
        }

    }

    public SMSPushUtile mSMSPushUtile;

    /**
     * Gate for the settings button, read in onViewClicked. When false, that button shows a
     * no-permission toast instead of opening settings.
     */
    public boolean isC = true;

    @Override
    protected void initBaseData() {
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, including request code 1000 from both settings screens, to each
        // fragment in page order.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefresh);
        super.onDestroy();
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            // The settings button checks the isC permission first, then whether the value its
            // settings screen needs has loaded. Only then does it start OtherSettingSXActivity or
            // OtherSettingsActivity with request code 1000.
            case R.id.drawableRight:
                //其他设置

                if (!isC) {
                    Toast.makeText(this, "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mDeviceInfoBean != null && (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL") || mDeviceInfoBean.getProductKey().equals("a1ovmkpKzJm"))) {
                    // errpEnabled stays at its initial -1 until the long back overload delivers a
                    // value, so a negative value means not yet loaded.
                    if (errpEnabled < 0) {
                        showToast("数据加载中");
                        return;
                    }
                    Intent intent = new Intent(this, OtherSettingSXActivity.class);
                    intent.putExtra("errpEnabled", errpEnabled);
                    intent.putExtra("DeviceInfoBean", mDeviceInfoBean);
                    startActivityForResult(intent, 1000);
                } else {
                    // An empty warning_protect_switch means back has not yet delivered a value for
                    // fragment 0.
                    if (warning_protect_switch.equals("")) {
                        showToast("数据加载中");
                        return;
                    }
                    Intent intent = new Intent(this, OtherSettingsActivity.class);
                    intent.putExtra("warning_protect_switch", warning_protect_switch);
                    intent.putExtra("DeviceInfoBean", mDeviceInfoBean);
                    startActivityForResult(intent, 1000);
                }


                break;
        }
    }

    /**
     * Empty until back(String, 0) stores a value, which is then passed to OtherSettingsActivity.
     */
    private String warning_protect_switch = "";


    private Bundle bundle;

    @Override
    public void back(String data, int fragmentId) {
        // Only reports tagged fragmentId 0 are kept; any other id leaves the stored value
        // unchanged.
        if (fragmentId == 0) {
            this.warning_protect_switch = data;
        }
    }

    private long errpEnabled = -1;

    @Override
    public void back(long data, int fragmentId) {
        // Stores the value whatever the fragmentId. Any value of 0 or more unlocks the settings
        // button for the two listed product keys.
        errpEnabled = data;
    }
}
