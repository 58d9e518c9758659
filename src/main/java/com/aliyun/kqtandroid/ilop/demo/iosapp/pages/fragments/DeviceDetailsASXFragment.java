/*
 * Shows a device's live readings and protection settings (temperature, energy, power, voltage,
 * current, leakage) as rows of a RecyclerView, with a scrolling fault banner above the list.
 * initView first fills the list from readings cached in preferences and starts a property query
 * for the protection thresholds. onResume registers for local status and property pushes,
 * refreshes the device info, and starts a poll loop on the two handlers that requests running
 * parameters about every 4 seconds until isRun turns false. Query replies and pushes are applied
 * on mHandler, either by rebuilding the list in getData or by updating single rows at indices that
 * initWeizhi picks by device type. onPause caches the latest readings for the next open, and
 * tapping a row opens the settings screen only while isC is true.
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
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceRunningParaBeanSX;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.ParaSettingsSXActivity;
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

public class DeviceDetailsASXFragment extends BaseFragment {

    /**
     * Set by the generated injector; initRcyc dereferences it, so injection has to happen before
     * the first list build in initView.
     */
    RecyclerView rv;
    /**
     * Local-broadcast actions this fragment listens for; the receiver switches on them to pick
     * which parser handles the "value" extra.
     */
    public static final String THING_STATUS = "/thing/status";
    public static final String THING_PROPERTIES = "/thing/properties";
    /**
     * Created lazily in initView, and only for devices whose owned flag is not 1, to ask whether
     * the user may change settings.
     */
    public SMSPushUtile mSMSPushUtile;
    DeviceInfoBean mDeviceInfoBean;
    /**
     * Created on the first initRcyc call; every later list rebuild and single-row update goes
     * through this same instance.
     */
    DetailsASXAdapter detailsAAdapter;
    TextBanner textBanner;
    /**
     * Created the first time a fault banner has lines to show; later banners only replace its
     * data.
     */
    SimpleTextBannerAdapter simpleAdapter;
    /**
     * Last error code, taken from the "rerror" property in paraK1 or from updataText; getErrorText
     * maps it to banner lines.
     */
    private long errCode;
    /**
     * Lines currently shown in the banner; getErrorText writes it as a side effect, and updataText
     * sets two empty strings when there is no fault.
     */
    private String hotWordArray[] = new String[]{};

    /**
     * Latest running parameters; getData replaces it on every poll reply, and onPause persists it
     * through savaDeviceRunning.
     */
    public DeviceRunningParaBeanSX sxRunningParaBean;
    private List<DetailsParaSXBean> datas;
    /**
     * The poll loop reschedules itself only while this is true; onPause, unLazyLoad and onDestroy
     * clear it, and onResume sets it again.
     */
    private boolean isRun = true;
    private boolean runFist = true;
    public long lp;

    /**
     * Drives polling: message 1 queries running parameters at once and then sends 0; message 0
     * waits 4000 ms on mHandler, queries, and sends 0 again while isRun is true, giving one query
     * roughly every 4 seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoginBusiness.isLogin();
                    // The delayed step sits on mHandler, so removeCallbacksAndMessages in
                    // onDestroy cancels a pending poll as well.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("轮休触发物的服务", "run");
                            if (mDeviceInfoBean != null) {
                                QueryUitls.queryRunningParamsSx(mDeviceInfoBean.getIotId(), mDeviceInfoBean.getProductKey(), "mrrpc", new RunningParaCallback() {
                                    @Override
                                    public void back(DeviceRunningParaBeanSX runningPara) {
                                        Log.e("触发物的服务k1", "返回");
                                        // The reply is posted to mHandler so that getData and the
                                        // adapter update run on the handler's thread, not in the
                                        // query callback.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // getData replaces sxRunningParaBean and builds a
                                                // whole new row list, which initRcyc hands to the
                                                // existing adapter; the dialog opened in initView
                                                // closes on the first reply, and later calls repeat
                                                // the dismissal.
                                                initRcyc(getData(runningPara));
                                                dissmissProgressDialog();

                                            }
                                        });
                                    }
                                });
                            }

                            // Checked only after the query has been issued, so a request already
                            // sent still delivers and redraws its result after isRun has turned
                            // false; only the rescheduling stops.
                            if (isRun) {
                                handler.sendEmptyMessage(0);
                            }

                        }
                    }, 4000);

                    break;
                case 1:
                    // First query when polling restarts from onResume; it is skipped without
                    // device info, but the loop below is started either way.
                    if (mDeviceInfoBean != null) {
                        LoginBusiness.isLogin();
                        QueryUitls.queryRunningParamsSx(mDeviceInfoBean.getIotId(), mDeviceInfoBean.getProductKey(), "mrrpc", new RunningParaCallback() {
                            @Override
                            public void back(DeviceRunningParaBeanSX runningPara) {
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
                    handler.sendEmptyMessage(0);
                    break;
            }
        }
    };

    /**
     * Built in initView but registered only in onResume, so pushes are received only after the
     * first resume.
     */
    private IntentFilter intentFilter;
    /**
     * Starts true, so row taps open settings until the permission reply for an unowned device
     * arrives and possibly clears it.
     */
    public boolean isC = true;
    /**
     * Created without a looper argument, so it posts to the thread that built the fragment; all
     * view updates and the delayed poll steps run through it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_sx_device_detailsa;
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initView() {
        // The arguments must carry a DeviceInfoBean: getDeviceRunning and loadParams, called just
        // below, dereference it without a null check.
        mDeviceInfoBean = getArguments().getParcelable("DeviceInfoBean");

        intentFilter = new IntentFilter();
        intentFilter.addAction(DeviceDetailsASXFragment.THING_STATUS);
        intentFilter.addAction(DeviceDetailsASXFragment.THING_PROPERTIES);
        showProgressDialog("加载中···");
        // getDeviceRunning always returns a new bean, so the first list comes from cached values
        // (zeros for a device never cached) until the first poll reply replaces it.
        sxRunningParaBean = getDeviceRunning();
        if (sxRunningParaBean == null) {
            initRcyc(getDataNull());
        } else {
            initRcyc(getData(sxRunningParaBean));
        }
        // Runs asynchronously; the list built just above shows threshold fields as they stand now,
        // which is all zeros on a first open, until paraK1 pushes the fetched values into the
        // rows.
        loadParams();

        // An owned flag of 1 grants settings access directly; for any other value the answer comes
        // from pquery, keyed by device name and the user's phone number.
        if (mDeviceInfoBean.getOwned() == 1) {
            isC = true;
        } else {
            if (mSMSPushUtile == null) mSMSPushUtile = new SMSPushUtile();
            String userP = "";
            try {
                // If reading the logged-in user's phone throws, the phone saved in preferences
                // under "userPhone" is used instead.
                userP = LoginBusiness.getUserInfo().userPhone;
            } catch (Exception e) {
                e.printStackTrace();
                userP = PreferencesUtils.getString(getContext(), "userPhone");
            }
            mSMSPushUtile.pquery(getContext(), mDeviceInfoBean.getDeviceName(), userP, new CallBack1<String>() {
                @Override
                public void listener(String data, int code) {
                    // Only a reply of "1" or "2" grants settings access; any other reply clears
                    // isC, so row taps show the no-permission toast.
                    if (data.equals("1") || data.equals("2")) {
                        isC = true;
                    } else {
                        isC = false;
                    }
                }
            });
        }


    }

    /**
     * Stores the list, then either builds the adapter with its layout manager and tap handler on
     * the first call, or passes the new list to the existing adapter through updataList on every
     * later call.
     */
    public void initRcyc(final List<DetailsParaSXBean> datas) {
        this.datas = datas;
        if (detailsAAdapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            detailsAAdapter = new DetailsASXAdapter(getActivity(), datas, mDeviceInfoBean);
            detailsAAdapter.setCall(new DetailsASXAdapter.call() {
                @Override
                public void back(DetailsParaSXBean mDetailsParaBean, DeviceInfoBean mDeviceInfoBean, String instr, int index) {
                    // isC is read at tap time, so a permission reply that arrives after the list
                    // was built still takes effect.
                    if (isC) {
                        Log.e("设置成功", "index=" + index);
                        Intent intent = new Intent(getContext(), ParaSettingsSXActivity.class);
                        intent.putExtra("DetailsParaBean", mDetailsParaBean);
                        intent.putExtra("DeviceInfoBean", mDeviceInfoBean);
                        intent.putExtra("index", index);
                        // Passes the latest errp value, which paraK1 or an "errp" push last
                        // stored.
                        intent.putExtra("errpEnabled", errpEnabled);

                        // Started through the host activity with request code 1000, so the result
                        // reaches the activity first; onActivityResult below handles that same
                        // request code.
                        getActivity().startActivityForResult(intent, 1000);
                    } else {
                        Toast.makeText(getContext(), "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();

                    }

                }
            });
            rv.setAdapter(detailsAAdapter);
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            detailsAAdapter.updataList(datas);
        }
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();

    }

    @Override
    public void unLazyLoad() {
        // Only clears the flag; a pending delayed poll step still runs once, sends its query and
        // then stops rescheduling.
        isRun = false;
        super.unLazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dissmissProgressDialog();
        // The flag is cleared, pending mHandler work (including the delayed poll step) is dropped,
        // and the receiver is unregistered, so nothing restarts the loop after destruction.
        isRun = false;
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
    }


    /**
     * 参数修改回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // Posted to mHandler; any exception inside, such as missing extras or a null
                // result intent, is printed and ignored.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only result code 1000 carries changes; any other result code leaves
                            // the rows untouched.
                            if (resultCode == 1000) {//接收
                                Log.e("设置成功", "warning_protect_switch=" + data.getExtras().getString("warning_protect_switch") +
                                        "---index=" + data.getExtras().getInt("index") + "----DetailsParaBean=" + ((DetailsParaBean) data.getExtras().getParcelable("DetailsParaBean")).toString());

                                // The protection switch string is applied for every index; index 7
                                // gets only this update, while any other index also has its row
                                // replaced by the returned DetailsParaBean.
                                detailsAAdapter.updataP(data.getExtras().getString("warning_protect_switch"));
                                if (7 != data.getExtras().getInt("index")) {
                                    detailsAAdapter.updataP((DetailsParaBean) data.getExtras().getParcelable("DetailsParaBean"), data.getExtras().getInt("index"));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered with the filter built in initView, replacing any earlier registration. It
        // stays registered until onDestroy, so pushes still reach this fragment while it is paused.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, intentFilter);

        // A failed query, or a reply lacking any of these keys (JSONException before the post),
        // restarts neither loadParams nor polling on this resume.
        QueryUitls.queryProperties(mDeviceInfoBean.getIotId(), new CallBack1<JSONObject>() {
            @Override
            public void listener(JSONObject data, int code) {
                if (data == null) {
                    return;
                }
                try {
                    // Device info comes from the nested rbtn.value object (keys single, type,
                    // Version, size and CID); the type stored here decides which rows paraK1 and
                    // initWeizhi use for the leakage and temperature values.
                    JSONObject rbtn = data.getJSONObject("rbtn");
                    JSONObject value = rbtn.getJSONObject("value");
                    mDeviceInfoBean.setSignal(value.getInt("single"));
                    mDeviceInfoBean.setDevicType(value.getInt("type"));
                    mDeviceInfoBean.setVer(value.getString("Version"));
                    mDeviceInfoBean.setAnpei(value.getInt("size"));
                    mDeviceInfoBean.setCid(value.getString("CID"));
                    // Posted so that thresholds are reloaded and polling restarts with message 1
                    // only after the device info above has been updated.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadParams();
                            isRun = true;
                            handler.sendEmptyMessage(1);
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the loop before saving leaves sxRunningParaBean as the last reading taken,
        // which savaDeviceRunning caches for the next initView.
        isRun = false;
        savaDeviceRunning(sxRunningParaBean);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both StringResultListener and ErrpCallback, or the
        // casts throw ClassCastException; a non-Activity context leaves both callbacks null.
        if (context instanceof Activity) {
            this.activityCallback = (DeviceDetailsAFragment.StringResultListener) context;
            this.errpCallback = (ErrpCallback) context;
        }
    }

    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is read before the action is examined; parsing then runs on mHandler so
            // the rows and fields change on the handler's thread.
            String value = intent.getExtras().getString("value");
            Log.e("DeviceDetailsAFragment", "s1=" + value);

            String action = intent.getAction();
            switch (action) {
                case THING_STATUS:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A status push only updates the stored fault state, and only when
                                // its iotId matches this device; the banner is not refreshed until
                                // the next updataText call.
                                DeviceStatueBean deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(value);
                                if (deviceStatueBean != null) {
                                    if (mDeviceInfoBean != null && deviceStatueBean.getIotId().equals(mDeviceInfoBean.getIotId())) {
                                        mDeviceInfoBean.setFault_state((int) deviceStatueBean.getValue());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case THING_PROPERTIES:
                    Log.e("设备属性变化推送", "1");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each value is cast to long below, so a property whose value is
                                // not a Long throws, and the catch at the end abandons the entries
                                // that follow it.
                                List<DevicePropertiesBean> pb = SubscribeParsingUtils.getDevicePropertiesBean(value);

                                for (int i = 0; i < pb.size(); i++) {
                                    DevicePropertiesBean ei = pb.get(i);
                                    // Entries are handled in order, and the first entry for
                                    // another device ends the whole loop through return, so any
                                    // later entries in that same push are dropped.
                                    if (!ei.getIotId().equals(mDeviceInfoBean.getIotId())) {
                                        return;
                                    }
                                    Log.e("单个属性改变时解析ei", ei.getName() + "---" + ei.getValue());

                                    switch (ei.getName()) {
                                        // The Long value is narrowed to int as the fault state,
                                        // which updataText then uses to decide whether the banner
                                        // shows.
                                        case "state":
                                            if (pb != null  && pb.size()>0) {
                                                mDeviceInfoBean.setFault_state(Long.valueOf((Long) ei.getValue()).intValue());
                                                Log.e("故障提示", "getRunning_state_code=" + ei.getName() + ":" + ei.getValue());
                                                updataText(mDeviceInfoBean.getFault_state());

                                            }
                                            break;
                                        // The error text is shown only if the currently stored
                                        // fault state passes isFault; otherwise the banner is
                                        // hidden.
                                        case "rerror":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    updataText((long) ei.getValue());
                                                }

                                            }
                                            break;
                                        // vpt and lvpt both update row sxRunning12 through
                                        // updataV, with true passed for vpt and false for lvpt.
                                        case "vpt":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    detailsAAdapter.updataV((long) ei.getValue(), sxRunning12, true);
                                                }

                                            }

                                            break;

                                        case "lvpt":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    detailsAAdapter.updataV((long) ei.getValue(), sxRunning12, false);
                                                }

                                            }
                                            break;
                                        // Across these cases true is passed with lc, hvp, thpower,
                                        // elp, lw and htp, and false with lvp and ltp.
                                        case "lc":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    detailsAAdapter.updataP((long) ei.getValue(), sxRunning13, true);
                                                }

                                            }
                                            break;

                                        case "lvp":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    detailsAAdapter.updataP((long) ei.getValue(), sxRunning12, false);
                                                }

                                            }
                                            break;

                                        // Stored for the settings intent and forwarded to the host
                                        // activity with code 0, matching what paraK1 sends.
                                        case "errp":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    errpEnabled = (long) ei.getValue();
                                                    if (errpCallback != null) {
                                                        errpCallback.back(errpEnabled, 0);
                                                    }
                                                }

                                            }
                                            break;
                                        case "wrrp":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    // Only stored; no row or callback is updated for
                                                    // this property.
                                                    wrrpEnabled = (long) ei.getValue();

                                                }

                                            }
                                            break;

                                        case "hvp":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    detailsAAdapter.updataP((long) ei.getValue(), sxRunning12, true);
                                                }

                                            }
                                            break;
                                        case "thpower":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    detailsAAdapter.updataP((long) ei.getValue(), sxRunning4, true);
                                                }

                                            }
                                            break;

                                        case "ltp":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    detailsAAdapter.updataP((long) ei.getValue(), sxRunning9, false);
                                                }

                                            }
                                            break;
                                        case "elp":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    detailsAAdapter.updataP((long) ei.getValue(), sxRunning8, true);
                                                }

                                            }
                                            break;
                                        case "lw":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    detailsAAdapter.updataP((long) ei.getValue(), sxRunning1, true);
                                                }

                                            }
                                            break;
                                        case "htp":
                                            if (pb != null) {
                                                if( pb.size()>0){
                                                    detailsAAdapter.updataP((long) ei.getValue(), sxRunning9, true);
                                                }

                                            }
                                            break;
                                        case "tec":
                                            // Only stored; it reaches the screen when the next
                                            // getData call sets it on the energy row via setTec.
                                            reportingPeriod = (long) ei.getValue();

                                            break;

                                        default:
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


    /**
     * Writes one float per reading under the device name plus a suffix; for a device named D1, the
     * sx_va reading is stored under "D1AV". Doubles are narrowed to float, and a null bean writes
     * nothing.
     */
    private void savaDeviceRunning(DeviceRunningParaBeanSX deviceRunningParaBeanSX) {
        if (deviceRunningParaBeanSX != null) {
            String name = mDeviceInfoBean.getDeviceName();
            PreferencesUtils.putFloat(getContext(), name + "THE", (float) deviceRunningParaBeanSX.getSx_e());
            PreferencesUtils.putFloat(getContext(), name + "AV", (float) deviceRunningParaBeanSX.getSx_va());
            PreferencesUtils.putFloat(getContext(), name + "BV", (float) deviceRunningParaBeanSX.getSx_vb());
            PreferencesUtils.putFloat(getContext(), name + "CV", (float) deviceRunningParaBeanSX.getSx_vc());
            PreferencesUtils.putFloat(getContext(), name + "AI", (float) deviceRunningParaBeanSX.getSx_ia());
            PreferencesUtils.putFloat(getContext(), name + "BI", (float) deviceRunningParaBeanSX.getSx_ib());
            PreferencesUtils.putFloat(getContext(), name + "CI", (float) deviceRunningParaBeanSX.getSx_ic());
            PreferencesUtils.putFloat(getContext(), name + "T", (float) deviceRunningParaBeanSX.getSx_t());
            PreferencesUtils.putFloat(getContext(), name + "THV", (float) deviceRunningParaBeanSX.getSx_no_v());
            PreferencesUtils.putFloat(getContext(), name + "NOTHE", (float) deviceRunningParaBeanSX.getSx_no_e());
            PreferencesUtils.putFloat(getContext(), name + "THW", (float) deviceRunningParaBeanSX.getSx_p());
        }
    }

    /**
     * Reads back the keys savaDeviceRunning writes, defaulting to 0; the AI, BI, CI and THW values
     * are restored only when getKaiguan() is 1, otherwise those fields keep the new bean's
     * defaults.
     */
    private DeviceRunningParaBeanSX getDeviceRunning() {
        DeviceRunningParaBeanSX deviceRunningParaBeanSX = new DeviceRunningParaBeanSX();
        String name = mDeviceInfoBean.getDeviceName();
        deviceRunningParaBeanSX.setSx_e(PreferencesUtils.getFloat(getContext(), name + "THE", 0));
        deviceRunningParaBeanSX.setSx_va(PreferencesUtils.getFloat(getContext(), name + "AV", 0));
        deviceRunningParaBeanSX.setSx_vb(PreferencesUtils.getFloat(getContext(), name + "BV", 0));
        deviceRunningParaBeanSX.setSx_vc(PreferencesUtils.getFloat(getContext(), name + "CV", 0));
        deviceRunningParaBeanSX.setSx_t((PreferencesUtils.getFloat(getContext(), name + "T", 0)));
        deviceRunningParaBeanSX.setSx_no_v((PreferencesUtils.getFloat(getContext(), name + "THV", 0)));
        deviceRunningParaBeanSX.setSx_no_e((PreferencesUtils.getFloat(getContext(), name + "NOTHE", 0)));

        if (mDeviceInfoBean.getKaiguan() == 1) {
            deviceRunningParaBeanSX.setSx_ia(PreferencesUtils.getFloat(getContext(), name + "AI", 0));
            deviceRunningParaBeanSX.setSx_ib(PreferencesUtils.getFloat(getContext(), name + "BI", 0));
            deviceRunningParaBeanSX.setSx_ic(PreferencesUtils.getFloat(getContext(), name + "CI", 0));
            deviceRunningParaBeanSX.setSx_p(PreferencesUtils.getFloat(getContext(), name + "THW", 0));
        }
        return deviceRunningParaBeanSX;
    }


    /**
     * True only for state codes 4, 6, 8 and 10; for example 6 returns true and 5 returns false.
     */
    public boolean isFault(int getRunning_state_code) {
        if (getRunning_state_code == 4 || getRunning_state_code == 6 || getRunning_state_code == 8 || getRunning_state_code == 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the code, then shows the banner only if the device's stored fault state passes
     * isFault. In that case parameters are reloaded and the code is mapped through getErrorText,
     * and a code with no entry yields an empty array that hides the banner. Any exception is
     * printed and dropped.
     */
    public void updataText(long data) {
        errCode = data;
        try {
            if (isFault(mDeviceInfoBean.getFault_state())) {
                loadParams();
                hotWordArray = getErrorText((int) errCode);
                textBanner.setVisibility(View.VISIBLE);
                if (hotWordArray != null && hotWordArray.length > 0) {
                    textBanner.setVisibility(View.VISIBLE);
                    // The banner adapter is built once from the first non-empty lines; later
                    // faults only swap its data.
                    if (simpleAdapter == null) {
                        simpleAdapter = new SimpleTextBannerAdapter(getContext(), R.layout.aa_item_text_banner_simple, Arrays.asList(hotWordArray));
                        textBanner.setAdapter(simpleAdapter);
                    } else {
                        simpleAdapter.setData(Arrays.asList(hotWordArray));
                    }


                } else {
                    textBanner.setVisibility(View.GONE);
                }

            } else {
                // A non-fault state blanks the stored lines as well as hiding the banner.
                hotWordArray = new String[]{"", ""};
                textBanner.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Latest wrrp and errp values from paraK1 or a property push; errpEnabled also goes to the
     * settings screen and to errpCallback.
     */
    public long wrrpEnabled = 0;
    public long errpEnabled = 0;

    /**
     * getData reads these values when it builds rows, and paraK1 also pushes them into existing
     * rows; paraK1 resets each field it reads to 0 when its key is missing from the property
     * reply.
     */
    public long undervoltage = 0;
    public long overvoltage = 0;
    public long hvptValue = 0;
    public long lvptValue = 0;
    public long overcurrent = 0;//过流保护值
    public long leakage = 0; //漏电保护值
    public long overtemperature = 0;
    public long undertemperature = 0;
    public long thpower = 0;
    public long lwValue = 0;
    public long reportingPeriod = 0L;

    public DeviceDetailsAFragment.StringResultListener activityCallback;
    /**
     * Set in onAttach; paraK1 and the "errp" push report the errp value through it when it is
     * non-null.
     */
    public ErrpCallback errpCallback;

    /**
     * Queries the device properties and applies them through paraK1 on mHandler; nothing changes
     * if the query fails.
     */
    public void loadParams() {
        QueryUitls.queryProperties(mDeviceInfoBean.getIotId(), new CallBack1<JSONObject>() {
            @Override
            public void listener(JSONObject data, int code) {
                if (data == null) {
                    return;
                }
                // Only non-null replies are posted; paraK1 posts again for its view updates, so
                // every field is written before the rows change.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        paraK1(data, code);
                    }
                });
            }
        });
    }

    /**
     * Reads each property's "value"; each key has its own try, so a missing or malformed key only
     * sets that field to 0 and the rest are still read. A single posted step then refreshes the
     * banner, reports errp, and pushes the thresholds into adapter rows.
     */
    public void paraK1(JSONObject data, int code) {
        try {
            thpower = data.getJSONObject("thpower").getLong("value");
            // Values outside 0 to 99999 are treated as 0; for example 123456 becomes 0 and 500 is
            // kept.
            if (thpower < 0 || thpower > 99999) {
                thpower = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            thpower = 0;
        }

        try {
            overvoltage = data.getJSONObject("hvp").getLong("value");
        } catch (JSONException e) {
            e.printStackTrace();
            overvoltage = 0;
        }


        try {
            undervoltage = data.getJSONObject("lvp").getLong("value");
        } catch (JSONException e) {
            e.printStackTrace();
            undervoltage = 0;
        }

        try {
            overcurrent = data.getJSONObject("lc").getLong("value");
        } catch (JSONException e) {
            e.printStackTrace();
            overcurrent = 0;
        }
        try {
            leakage = data.getJSONObject("elp").getLong("value");
        } catch (JSONException e) {
            e.printStackTrace();
            leakage = 0;
        }

        try {
            overtemperature = data.getJSONObject("htp").getLong("value");
        } catch (JSONException e) {
            e.printStackTrace();
            overtemperature = 0;
        }

        try {
            undertemperature = data.getJSONObject("ltp").getLong("value");
        } catch (JSONException e) {
            e.printStackTrace();
            undertemperature = 0;
        }

        try {
            reportingPeriod = data.getJSONObject("tec").getLong("value");
        } catch (JSONException e) {
            e.printStackTrace();
            reportingPeriod = 0;
        }

        try {
            hvptValue = data.getJSONObject("vpt").getLong("value");
        } catch (JSONException e) {
            e.printStackTrace();
            hvptValue = 0;
        }

        try {
            lwValue = data.getJSONObject("lw").getLong("value");
        } catch (JSONException e) {
            e.printStackTrace();
            lwValue = 0;
        }
        try {
            wrrpEnabled = data.getJSONObject("wrrp").getLong("value");
        } catch (JSONException e) {
            e.printStackTrace();
            wrrpEnabled = 0;
        }
        try {
            errpEnabled = data.getJSONObject("errp").getLong("value");

        } catch (JSONException e) {
            e.printStackTrace();
            errpEnabled = 0;
        }
        try {
            errCode = data.getJSONObject("rerror").getLong("value");
        } catch (JSONException e) {
            e.printStackTrace();
            errCode = 0;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updataText(errCode);


                if (errpCallback != null) {
                    errpCallback.back(errpEnabled, 0);
                }

                // With no adapter yet, the fields are still set and appear when getData next
                // builds the rows.
                if (detailsAAdapter != null) {
                    detailsAAdapter.updataP(overvoltage, sxRunning5, true);
                    detailsAAdapter.updataP(undervoltage, sxRunning5, false);
                    detailsAAdapter.updataV(hvptValue, sxRunning5, true);
                    detailsAAdapter.updataV(lvptValue, sxRunning5, false);
                    detailsAAdapter.updataP(overcurrent, sxRunning7, true);
                    // For device type 0, leakage goes to row sxRunning8 and the temperature pair
                    // to sxRunning9; for every other type the temperature pair goes to sxRunning8
                    // and leakage is not pushed.
                    if (mDeviceInfoBean.getDevicType() == 0) {
                        detailsAAdapter.updataP(leakage, sxRunning8, true);
                        detailsAAdapter.updataP(overtemperature, sxRunning9, true);
                        detailsAAdapter.updataP(undertemperature, sxRunning9, false);
                    } else {
                        detailsAAdapter.updataP(overtemperature, sxRunning8, true);
                        detailsAAdapter.updataP(undertemperature, sxRunning8, false);
                    }

                    detailsAAdapter.updataP(thpower, sxRunning4, true);
                    detailsAAdapter.updataP(lwValue, sxRunning1, true);

                    // The reporting period is applied to the same row index that receives thpower.
                    detailsAAdapter.updataC(reportingPeriod, sxRunning4);
                }

            }
        });

    }

    // 各参数在列表中的位置
    private int sxRunning9 = 1; //温度
    /**
     * These defaults apply only until initWeizhi runs, which overwrites them after every list
     * build according to device type.
     */
    private int sxRunning4 = 2;//总
    private int sxRunning1 = 3;//视在功率
    private int sxRunning8 = 4;//泄漏
    private int sxRunning12 = 5;
    private int sxRunning5 = 6;//电压
    private int sxRunning13 = 7;
    private int sxRunning7 = 8;
    private int sxRunning10 = 9;
    private int sxRunning2 = 10;
    private int sxRunning3 = 11;
    private int sxRunning6 = 12;
    private int sxRunning11 = 13;

    /**
     * Builds the same rows in the same order as getData, with zero readings and thresholds, except
     * the energy row's reporting period, which comes from reportingPeriod; like getData it
     * finishes by calling initWeizhi.
     */
    public List<DetailsParaSXBean> getDataNull() {

        List<DetailsParaSXBean> data = new ArrayList<>();

        DetailsParaSXBean detailsParaBean1 = new DetailsParaSXBean("合相视在功率", "W",
                0.00d, "lw", "", 0.00d,
                0.00d, 1, "过载保护值", "");
        detailsParaBean1.setValueInstructions("三相交流电路中电源输出（或负载消耗）的电能。");
        detailsParaBean1.setInstr(true);
        DetailsParaSXBean detailsParaBeanww = new DetailsParaSXBean("合相有功功率", "W",
                0.00d, "", "", 0.00d,
                0.00d, 4);
        detailsParaBeanww.setValueInstructions("解释");
        detailsParaBeanww.setInstr(false);
        DetailsParaSXBean detailsParaBeannw = new DetailsParaSXBean("合相无功功率", "W",
                0.00d, "", "", 0.00d,
                0.00d, 4);
        detailsParaBeannw.setValueInstructions("解释");
        detailsParaBeannw.setInstr(false);
        DetailsParaSXBean detailsParaBean2 = new DetailsParaSXBean("合相有功总电量", "kW·h",
                0.00d, "thpower", "", 0.00d,
                0.00d, 1, "合相有功电量值", "");
        detailsParaBean2.setValueInstructions(" 有功电量是由其他能源转换过来的电能量，能够实际内做功的，而无功不是。但有功电量不是单独产生的，发电机发出有功的同时一般总伴随着无功的产生,无功虽然不能做功，但是对系统电压的稳定有非常重要的作用，因此受到重视，电网中有一些设备如调相机专门用来发出无功以稳定电网电压，所以现在电费中包含有有功电量的电费，同时也容包含无功电量的电费。 ");
        detailsParaBean2.setInstr(true);
        detailsParaBean2.setTecValueName("电量上报周期");
        detailsParaBean2.setTecName("tec");
        detailsParaBean2.setTec(reportingPeriod);
        detailsParaBean2.setUnitTec("分钟");

        DetailsParaSXBean detailsParaSXVH = new DetailsParaSXBean("电压", "V",
                0.00d, "hvp", "lvp", 0.00d,
                0.00d, 6, "过压保护值", "欠压保护值");
        detailsParaSXVH.setHvptValueName("电压正常自动恢复时间");
        detailsParaSXVH.setHvptName("vpt");
        detailsParaSXVH.setHvpt(0);
        detailsParaSXVH.setUnitHvpt("秒");

        double mvc[] = new double[]{0.00d, 0.00d, 0.00d, 0.00d};
        DetailsParaSXBean detailsParaSXV = new DetailsParaSXBean("电压", "V",
                mvc, "hvp", "lvp", 0.00d,
                0.00d, 5, "过压保护值", "欠压保护值");
        detailsParaSXV.setHvptValueName("电压正常自动恢复时间");
        detailsParaSXV.setHvptName("vpt");
        detailsParaSXV.setHvpt(0);
        detailsParaSXV.setUnitHvpt("秒");

        DetailsParaSXBean detailsParaBean6 = new DetailsParaSXBean("三相电流不平衡值", "%",
                0.00d, 0.00d, 0.00d, 4);
        detailsParaBean6.setValueInstructions("各相负荷的有功功率和无功功率不全相等且三相电流的相量和不等于零，称为三相电流不平衡。  " +
                "三相负荷不平衡将使线路功率损耗增加。不平衡率,常用负序或零序电流与正序电流之比的百分数表示");
        detailsParaBean6.setInstr(true);
        DetailsParaSXBean detailsCurrentH = new DetailsParaSXBean("电流", "A",
                0.00d, "lc", "", 0.00d,
                0.00d, 1, "过流保护值", "");
        double mvcc[] = new double[]{0.00d, 0.00d, 0.00d, 0.00d};
        DetailsParaSXBean detailsCurrent = new DetailsParaSXBean("电流", "A",
                mvcc, "lc", "", 0.00d,
                0.00d, 5, "过流保护值", "");
        DetailsParaSXBean detailsParaBean8 = new DetailsParaSXBean("漏电流", "mA",
                0.00d, "elp", "", 0.00d,
                0.00d, 1, "漏电保护值", "");
        detailsParaBean8.setValueInstructions("解释");
        detailsParaBean8.setInstr(true);
        DetailsParaSXBean detailsTemperature = new DetailsParaSXBean("温度", "℃",
                0.00d, "htp", "ltp", 0.00d,
                0.00d, 1, "超温保护值", "低温保护值");

        DetailsParaSXBean detailsParaBean7 = new DetailsParaSXBean("合相无功总电量", "kW·h",
                0.00d, 0.00d, 0.00d, 4);
        detailsParaBean7.setValueInstructions("解释");
        detailsParaBean7.setInstr(false);

        DetailsParaSXBean detailsParaBean9 = new DetailsParaSXBean("剩余有功总电量", "kW·h",
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_ele(), 3200, 2), 0.00d, 0.00d, 4);
        detailsParaBean9.setValueInstructions("解释");
        detailsParaBean9.setInstr(false);

        data.add(new DetailsParaSXBean());//占位
        data.add(detailsTemperature);
        data.add(detailsParaBean2);//电能量
        data.add(detailsParaBean7);
        data.add(detailsParaBeanww);
        data.add(detailsParaBeannw);
        data.add(detailsParaBean1);//功率
        // The leakage row is added only for device types 0 and 1, so for other types every row
        // after the power row sits one index earlier.
        if (mDeviceInfoBean.getDevicType() == 0 || mDeviceInfoBean.getDevicType() == 1) {
            data.add(detailsParaBean8);//漏电流
        }
        data.add(detailsParaSXVH);
        data.add(detailsParaSXV);
        data.add(detailsCurrentH);
        data.add(detailsCurrent);
        data.add(detailsParaBean6);
        // The remaining-energy row exists only for the product key compared here, which is the
        // same key getErrorText and initWeizhi check.
        if (mDeviceInfoBean.getProductKey().equals("a1ovmkpKzJm")) {
            data.add(detailsParaBean9);
        }
        data.add(new DetailsParaSXBean("温度", "", 0.00d, "", "", 0.00d, 0.00d, 2));
        initWeizhi();
        return data;
    }

    /**
     * Sets the row indices used by paraK1 and the push handlers: one table for device types 0 and
     * 1, and another for every other type. A field that a branch does not assign keeps its earlier
     * value; for example sxRunning13 stays 7 in both branches, and sxRunning11 changes to 12 only
     * for the product key checked here.
     */
    public void initWeizhi() {
        if (mDeviceInfoBean.getDevicType() == 0 || mDeviceInfoBean.getDevicType() == 1) {
            sxRunning9 = 1; //温度
            sxRunning4 = 2;//总
            sxRunning1 = 3;//视在功率
            sxRunning8 = 4;//泄漏
            sxRunning10 = 5;
            sxRunning2 = 6;
            sxRunning3 = 7;
            sxRunning6 = 8;
            sxRunning5 = 9;//电压
            sxRunning7 = 10;
        } else {

            sxRunning8 = 1;
            sxRunning4 = 2;//总
            sxRunning9 = 3;
            sxRunning2 = 4;
            sxRunning3 = 5;
            sxRunning1 = 6;//视在功率
            sxRunning12 = 7;
            sxRunning5 = 8;//电压
            sxRunning12 = 9;
            sxRunning7 = 10;
            sxRunning6 = 11;
            if (mDeviceInfoBean.getProductKey().equals("a1ovmkpKzJm")) {
                sxRunning11 = 12;
            }
        }

    }

    /**
     * Stores the bean, then builds each row by combining a reading passed through getShowData with
     * 1 and 2 and the matching threshold field. Rows with two threshold names carry both an upper
     * and a lower value, and the two voltage rows also carry hvptValue as their recovery time.
     * initWeizhi runs at the end, so the row indices always match the list just returned.
     */
    public List<DetailsParaSXBean> getData(DeviceRunningParaBeanSX deviceRunningPara2) {
        this.sxRunningParaBean = deviceRunningPara2;
        List<DetailsParaSXBean> data = new ArrayList<>();
        //功率
        DetailsParaSXBean detailsParaBean1 = new DetailsParaSXBean("合相视在功率", "W",
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_p(), 1, 2), "lw", "", (double) lwValue,
                0.00d, 1, "过载保护", "");
        detailsParaBean1.setValueInstructions("三相交流电路中电源输出（或负载消耗）的电能。");
        detailsParaBean1.setInstr(true);

        double showWw = sxRunningParaBean.getShowData(sxRunningParaBean.getSx_ww(), 1, 2);
        DetailsParaSXBean detailsParaBeanww = new DetailsParaSXBean("合相有功功率", "W", showWw, "", "", 0.00d,
                0.00d, 4);
        detailsParaBeanww.setValueInstructions("解释");
        detailsParaBeanww.setInstr(false);
        double showNw = sxRunningParaBean.getShowData(sxRunningParaBean.getSx_nw(), 1, 2);
        DetailsParaSXBean detailsParaBeannw = new DetailsParaSXBean("合相无功功率", "W", showNw, "", "", 0.00d,
                0.00d, 4);
        detailsParaBeannw.setValueInstructions("解释");
        detailsParaBeannw.setInstr(false);

        DetailsParaSXBean detailsParaBean2 = new DetailsParaSXBean("合相有功总电量", "kW·h",
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_e(), 1, 2), "thpower", "", (double) thpower,
                0.00d, 1, "合相有功电量", "");
        detailsParaBean2.setValueInstructions(" 有功电量是由其他能源转换过来的电能量，能够实际内做功的，而无功不是。但有功电量不是单独产生的，发电机发出有功的同时一般总伴随着无功的产生,无功虽然不能做功，但是对系统电压的稳定有非常重要的作用，因此受到重视，电网中有一些设备如调相机专门用来发出无功以稳定电网电压，所以现在电费中包含有有功电量的电费，同时也容包含无功电量的电费。 ");
        detailsParaBean2.setInstr(true);
        detailsParaBean2.setTecValueName("电量上报周期");
        detailsParaBean2.setTecName("tec");
        detailsParaBean2.setTec(reportingPeriod);
        detailsParaBean2.setUnitTec("分钟");

        DetailsParaSXBean detailsParaSXVH = new DetailsParaSXBean("合相电压", "V",
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_v_sum(), 1, 2), "hvp", "lvp", (double) overvoltage,
                (double) undervoltage, 6, "过压保护", "欠压保护");
        detailsParaSXVH.setHvptValueName("电压正常自动恢复时间");
        detailsParaSXVH.setHvptName("vpt");
        detailsParaSXVH.setHvpt(hvptValue);
        detailsParaSXVH.setUnitHvpt("秒");
        // Four display values: the sx_va, sx_vb and sx_vc readings followed by sx_v_sum; the
        // current array below uses the same layout with the ia, ib, ic and i_sum readings.
        double mvc[] = new double[]{sxRunningParaBean.getShowData(sxRunningParaBean.getSx_va(), 1, 2), sxRunningParaBean.getShowData(sxRunningParaBean.getSx_vb(), 1, 2),
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_vc(), 1, 2),
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_v_sum(), 1, 2)};
        DetailsParaSXBean detailsParaSXV = new DetailsParaSXBean("电压", "V",
                mvc, "hvp", "lvp", (double) overvoltage,
                (double) undervoltage, 5, "过压保护", "欠压保护");
        detailsParaSXV.setHvptValueName("电压正常自动恢复时间");
        detailsParaSXV.setHvptName("vpt");
        detailsParaSXV.setHvpt(hvptValue);
        detailsParaSXV.setUnitHvpt("秒");


        DetailsParaSXBean detailsParaBean6 = new DetailsParaSXBean("三相电流不平衡值", "%",
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_no_v(), 1, 2), 0.00d, 0.00d, 4);
        detailsParaBean6.setValueInstructions("各相负荷的有功功率和无功功率不全相等且三相电流的相量和不等于零，称为三相电流不平衡。  " +
                "三相负荷不平衡将使线路功率损耗增加。不平衡率,常用负序或零序电流与正序电流之比的百分数表示");
        detailsParaBean6.setInstr(true);
        DetailsParaSXBean detailsCurrentH = new DetailsParaSXBean("合相电流", "A",
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_i_sum(), 1, 2), "lc", "", (double) overcurrent,
                0.00d, 1, "过流保护", "");
        double mvcc[] = new double[]{sxRunningParaBean.getShowData(sxRunningParaBean.getSx_ia(), 1, 2),
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_ib(), 1, 2),
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_ic(), 1, 2),
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_i_sum(), 1, 2),
        };
        DetailsParaSXBean detailsCurrent = new DetailsParaSXBean("电流", "A",
                mvcc, "lc", "", (double) overcurrent,
                0.00d, 5, "过流保护", "");
        DetailsParaSXBean detailsParaBean8 = new DetailsParaSXBean("漏电流", "mA",
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_le(), 1, 2), "elp", "", (double) leakage,
                0.00d, 1, "漏电保护值", "");
        detailsParaBean8.setValueInstructions("解释");
        detailsParaBean8.setInstr(true);

        DetailsParaSXBean detailsTemperature = new DetailsParaSXBean("温度", "℃",
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_t(), 1, 2), "htp", "ltp", (double) overtemperature,
                (double) undertemperature, 1, "超温保护", "低温保护");

        DetailsParaSXBean detailsParaBean7 = new DetailsParaSXBean("合相无功总电量", "kW·h",
                sxRunningParaBean.getShowData(sxRunningParaBean.getSx_no_e(), 1, 2), 0.00d, 0.00d, 4);
        detailsParaBean7.setValueInstructions("解释");
        detailsParaBean7.setInstr(false);
        // This is the only reading passed to getShowData with 3200 instead of 1.
        double ele = sxRunningParaBean.getSx_ele();
        DetailsParaSXBean detailsParaBean9 = new DetailsParaSXBean("剩余有功总电量", "kW·h",
                sxRunningParaBean.getShowData(ele, 3200, 2), 0.00d, 0.00d, 4);
        detailsParaBean9.setValueInstructions("解释");
        detailsParaBean9.setInstr(false);

        // Index 0 is an empty placeholder, so data rows start at 1, which is the lowest index
        // initWeizhi assigns.
        data.add(new DetailsParaSXBean());//占位
        data.add(detailsTemperature);
        data.add(detailsParaBean2);//电能量
        data.add(detailsParaBean7);
        data.add(detailsParaBeanww);
        data.add(detailsParaBeannw);
        data.add(detailsParaBean1);//功率
        if (mDeviceInfoBean.getDevicType() == 0 || mDeviceInfoBean.getDevicType() == 1) {
            data.add(detailsParaBean8);//漏电流
        }
        data.add(detailsParaSXVH);
        data.add(detailsParaSXV);
        data.add(detailsCurrentH);
        data.add(detailsCurrent);
        data.add(detailsParaBean6);
        if (mDeviceInfoBean.getProductKey().equals("a1ovmkpKzJm")) {
            data.add(detailsParaBean9);
        }
        // The list always ends with this row built with type 2, after any optional rows.
        data.add(new DetailsParaSXBean("温度", "", 0.00d, "", "", 0.00d, 0.00d, 2));

        initWeizhi();
        return data;
    }

    public interface ActivityCallback {
        void back(String data, int code);
    }

    /**
     * Implemented by the host activity (cast in onAttach); it receives the errp value with code 0.
     */
    public interface ErrpCallback {
        void back(long err, int code);
    }

    /**
     * Delivers the running parameters from QueryUitls.queryRunningParamsSx. Callers post the result to mHandler
     * before touching views.
     */
    public interface RunningParaCallback {
        void back(DeviceRunningParaBeanSX runningPara);
    }

    /**
     * Returns two copies of the same sentence with str inserted; for str "缺相" both lines read "
     * 发生缺相，请确保安全，清除故障后合闸！".
     */
    public String[] getErrorString(String str) {
        return new String[]{"  发生" + str + "，请确保安全，清除故障后合闸！", "  发生" + str + "，请确保安全，清除故障后合闸！"};
    }


    /**
     * Maps an error code to banner lines using one of two tables: codes 1 to 14 for the product
     * key checked first, and 1 to 20 for every other device. For example, code 11 gives the "缺相"
     * message for that product and the "漏电检测保护" message otherwise. An unlisted code returns an
     * empty array, and either way the result is also stored in hotWordArray.
     */
    public String[] getErrorText(int mErrCode) {

        String[] data = {};
        if (mDeviceInfoBean.getProductKey().equals("a1ovmkpKzJm")) {
            switch (mErrCode) {
                case 1:
                    data = getErrorString("合相欠压保护");
                    break;
                case 2:
                    data = getErrorString("合相过流保护");
                    break;
                case 3:
                    data = getErrorString("合相过压保护");
                    break;
                case 4:
                    data = getErrorString("输入相序错误");
                    break;
                case 5:
                    data = getErrorString("漏电检测保护");
                    break;
                case 6:
                    data = getErrorString("合相有功能量用完");
                    break;
                case 7:
                    data = getErrorString("超温保护");
                    break;
                case 8:
                    data = getErrorString("过载保护");
                    break;
                case 9:
                    data = getErrorString("电压不平衡检测");
                    break;
                case 10:
                    data = getErrorString("电流不平衡检测");
                    break;
                case 11:
                    data = getErrorString("缺相");
                    break;
                case 12:
                    data = getErrorString("打火保护");
                    break;
                case 13:
                    data = getErrorString("低温保护");
                    break;
                case 14:
                    data = getErrorString("漏电保护失效");
                    break;
            }
            hotWordArray = data;
            return data;
        }


        switch (mErrCode) {
            case 1:
                data = getErrorString("A相欠压保护");
                break;
            case 2:
                data = getErrorString("B相欠压保护");
                break;
            case 3:
                data = getErrorString("C相欠压保护");
                break;
            case 4:
                data = getErrorString("A相过流保护");
                break;
            case 5:
                data = getErrorString("B相过流保护");
                break;
            case 6:
                data = getErrorString("C相过流保护");
                break;
            case 7:
                data = getErrorString("A相过压保护");
                break;
            case 8:
                data = getErrorString("B相过压保护");
                break;
            case 9:
                data = getErrorString("C相过压保护");
                break;
            case 10:
                data = getErrorString("输入相序错误");
                break;
            case 11:
                data = getErrorString("漏电检测保护");
                break;
            case 12:
                data = getErrorString("合相有功能量用完");
                break;
            case 13:
                data = getErrorString("过温保护");
                break;
            case 14:
                data = getErrorString("过载保护");
                break;
            case 15:
                data = getErrorString("电压不平衡检测");
                break;
            case 16:
                data = getErrorString("电流不平衡检测");
                break;
            case 17:
                data = getErrorString("缺相");
                break;
            case 18:
                data = getErrorString("打火保护");
                break;
            case 19:
                data = getErrorString("低温保护");
                break;
            case 20:
                data = getErrorString("漏电保护失效");
                break;
        }
        hotWordArray = data;
        return data;
    }

}
