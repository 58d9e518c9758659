/*
 * Lists a device's push event switches and offers one toolbar action that turns them all on or
 * off. initView reads the device from the intent extras and posts message 1; the handler queries
 * the switches, reverses them and posts message 0, which fills or refreshes the adapter and
 * recomputes the toolbar label. pushEventSwitchBeans and isAll tie these steps together: reloads
 * and the adapter callback rewrite them, and a toolbar click sends isAll to setGlobalPushSwitch
 * and reloads on success.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.PushSwitchAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;

import java.util.Collections;
import java.util.List;

public class PushSwitchActivity extends BaseActivity {
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    TextView drawableRight;
    RecyclerView recyclerView;

    private PushSwitchAdapter aAdapter;
    private DeviceInfoBean deviceInfoBean;
    /**
     * Bound to the Looper of the thread that creates the activity, so message 0 does its view work
     * there even if the query callback arrives on another thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initRecycle(pushEventSwitchBeans);
                    initAll();
                    break;
                case 1:
                    QueryUitls.queryPushEventSwitches(deviceInfoBean.getIotId(), new CallBack1<List<PushEventSwitchBean>>() {
                        @Override
                        public void listener(List<PushEventSwitchBean> back, int code) {
                            pushEventSwitchBeans = back;
                            // The list is reversed in place, so rows appear in the opposite order
                            // to what queryPushEventSwitches returns.
                            Collections.reverse(pushEventSwitchBeans);
                            handler.sendEmptyMessage(0);
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Starts true, so a toolbar click before the first load passes true.
     */
    private boolean isAll = true;

    /**
     * With 5 switches and 3 enabled, 3 > 5/2 = 2 so isAll becomes false; with 4 and 2 enabled, 2 >
     * 2 fails and isAll is true, as it is for an empty list. pushEventSwitchBeans must already be
     * set.
     */
    public void initAll() {
        int enabledCount = 0;
        for (int i = 0; i < pushEventSwitchBeans.size(); i++) {
            if (pushEventSwitchBeans.get(i).isNoticeEnabled()) {
                enabledCount++;
            }
        }
        if (enabledCount > pushEventSwitchBeans.size() / 2) {
            isAll = false;
            drawableRight.setText("一键关");
        } else {
            isAll = true;
            drawableRight.setText("一键开");
        }
    }

    /**
     * Written by the query callback and the adapter callback, read by initAll.
     */
    List<PushEventSwitchBean> pushEventSwitchBeans;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_push_switch;
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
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
        Bundle bundle = getIntent().getExtras();
        // getExtras must be non-null and hold the device under this key; its iotId feeds both
        // QueryUitls calls.
        deviceInfoBean = bundle.getParcelable("DeviceInfoBean");
        handler.sendEmptyMessage(1);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.drawableRight:
                showProgressDialog("设置");
                // On success message 1 fetches the list again so rows and label show the new
                // state.
                QueryUitls.setGlobalPushSwitch(deviceInfoBean.getIotId(), isAll, new CallBack1<Boolean>() {
                    @Override
                    public void listener(Boolean back, int code) {
                        dissmissProgressDialog();
                        if (back) {
                            handler.sendEmptyMessage(1);
                        } else {
                            Toast.makeText(PushSwitchActivity.this, "一键失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                break;
        }
    }


    private void initRecycle(List<PushEventSwitchBean> faultInfos) {
        if (aAdapter == null) {//首次加载
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            aAdapter = new PushSwitchAdapter(this, deviceInfoBean,faultInfos);
            // The string argument is ignored; the adapter's current list is read back so the
            // toolbar label follows toggles made on single rows.
            aAdapter.setBack(new PushSwitchAdapter.B() {
                @Override
                public void back(String faultInfo) {
                    pushEventSwitchBeans = aAdapter.getAdapterDate();
                    initAll();
                }
            });
            recyclerView.setAdapter(aAdapter);
        } else {
            //页面更替
            aAdapter.update(faultInfos);
        }
    }
}
