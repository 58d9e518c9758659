/*
 * Loads the account's device list and each device's property state, and hands both to the activity
 * that serves as the view. listByAccount asks the model for devices and, on the handler's thread,
 * filters them, requests default nicknames where needed, stores the filtered list and passes it to
 * the view. query fetches one device's properties, writes the parsed values into the given bean,
 * then posts fault and switch refreshes to the view. Every view call goes through mHandler, so it
 * runs on the thread that built the presenter.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.AKeyActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.BaseModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.AKeyViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AKeyPresenter {
    private MainAFModel mainAFModel;
    private Context context;
    private AKeyViewInter viewInter;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * posted Runnables run there.
     */
    private Handler mHandler = new Handler();

    /**
     * The activity is kept both as the Context and as the view interface for the presenter's whole
     * lifetime.
     */
    public AKeyPresenter(AKeyActivity mainAFragment) {
        context = mainAFragment;
        viewInter = mainAFragment;
        mainAFModel = new MainAFModel();
    }

    //获取设备列表
    public void listByAccount() {
        mainAFModel.listByAccount(new CallBack1<List<DeviceInfoBean>>() {
            @Override
            public void listener(List<DeviceInfoBean> back, int code) {
                Log.e("listByAccount", back.size() + "");
                // The callback's thread is not assumed; filtering and the view update are posted
                // to mHandler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<DeviceInfoBean> deviceInfoBeans = new ArrayList<>();
                        for (int i = 0; i < back.size(); i++) {
                            // Virtual and virtual-shadow things, matched case-insensitively, are
                            // skipped entirely: they are neither listed nor renamed.
                            if (!"VIRTUAL".equalsIgnoreCase(back.get(i).getThingType())
                                    && !"VIRTUAL_SHADOW".equalsIgnoreCase(back.get(i).getThingType())) {

                                // A device with this product key is left out of the list but still
                                // reaches the nickname check below.
                                if (!back.get(i).getProductKey().equals("a11MPTH5Z48")) {
                                    deviceInfoBeans.add(back.get(i));
                                }
                                // An empty nickname triggers a server request setting it to the
                                // device name plus "(默认)", e.g. "ABC" becomes "ABC(默认)". The
                                // request is fire-and-forget: its reply is only logged and the
                                // local bean keeps its empty nickname, so the view gets the old
                                // value.
                                if (back.get(i).getNickName().equals("")) {
                                    Log.e("修改昵称", "1修改昵称");
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("iotId", back.get(i).getIotId());
                                    map.put("nickName", back.get(i).getDeviceName() + "(默认)");
                                    mainAFModel.getData(map, "/uc/setDeviceNickName", new BaseModel.ali() {
                                        @Override
                                        public void back(IoTResponse response, Exception e) {
                                            if (response != null) {
                                                Log.e("修改昵称", response.getLocalizedMsg() + ":" + response.getCode());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        // The previous list is replaced whole, before the view is told, so the
                        // field and the view's data match after each load.
                        AKeyPresenter.this.deviceInfoBeans = deviceInfoBeans;
                        viewInter.pudataDevices(deviceInfoBeans);
                    }
                });
            }
        });
    }

    /**
     * Latest filtered list from listByAccount; null until its first result arrives.
     */
    private List<DeviceInfoBean> deviceInfoBeans;

    //获取设备状态属性
    public void query(final DeviceInfoBean deviceInfoBean, final int position) {

        // The bean passed in is mutated in place from the callback; the view is notified only
        // afterwards via mHandler.
        QueryUitls.queryProperties(deviceInfoBean.getIotId(), new CallBack1<JSONObject>() {
            @Override
            public void listener(JSONObject back, int code) {
                // A null result leaves the bean unchanged and the view is not notified.
                if (back == null) {
                    return;
                }
                Log.e("获取物的属性所有属性查询", "1query1deviceInfoBean=" + deviceInfoBean.getKaiguan() + "---p=" + position + "----back=" + back.toString());
                try {

                    Log.e("获取物的属性所有属性查询", "2query1deviceInfoBean=" + deviceInfoBean.getKaiguan() + "---p=" + position);
                    // The product key's parameter type picks the JSON layout: type 1 reads
                    // per-product state and switch keys plus "si" and "ei"; type 3 uses the fixed
                    // keys "state", "bs", "rbtn" and "rerror"; any other type reads only state and
                    // switch.
                    if (DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 1) {
                        JSONObject jsonObject = back.getJSONObject(DeviceTypePara.getRunning_state_code(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setFault_state(jsonObject.getInt("value"));
                        JSONObject jsonObject1 = back.getJSONObject(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setKaiguan(jsonObject1.getInt("value"));
                        // "si" holds a nested object whose "bs" is the signal, plus type, version,
                        // size and CID.
                        JSONObject jsonObject3 = back.getJSONObject("si");
                        JSONObject jsonObject4 = jsonObject3.getJSONObject("value");
                        deviceInfoBean.setSignal(jsonObject4.getInt("bs"));
                        deviceInfoBean.setDevicType(jsonObject4.getInt("type"));
                        deviceInfoBean.setVer(jsonObject4.getString("Ver"));
                        deviceInfoBean.setAnpei(jsonObject4.getInt("size"));
                        deviceInfoBean.setCid(jsonObject4.getString("CID"));
                        JSONObject jsonObject5 = back.getJSONObject("ei");
                        deviceInfoBean.setEi(jsonObject5.getInt("value"));
                    } else if (DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 3) {
                        JSONObject jsonObject = back.getJSONObject("state");
                        deviceInfoBean.setFault_state(jsonObject.getInt("value"));
                        JSONObject jsonObject1 = back.getJSONObject("bs");
                        deviceInfoBean.setKaiguan(jsonObject1.getInt("value"));
                        // "rbtn" carries the same fields as "si" under different names: "single"
                        // for signal and "Version" for version.
                        JSONObject jsonObject3 = back.getJSONObject("rbtn");
                        JSONObject jsonObject4 = jsonObject3.getJSONObject("value");
                        deviceInfoBean.setSignal(jsonObject4.getInt("single"));
                        deviceInfoBean.setDevicType(jsonObject4.getInt("type"));
                        deviceInfoBean.setVer(jsonObject4.getString("Version"));
                        deviceInfoBean.setAnpei(jsonObject4.getInt("size"));
                        deviceInfoBean.setCid(jsonObject4.getString("CID"));
                        JSONObject jsonObject5 = back.getJSONObject("rerror");
                        deviceInfoBean.setEi(jsonObject5.getInt("value"));
                    } else {
                        JSONObject jsonObject = back.getJSONObject(DeviceTypePara.getRunning_state_code(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setFault_state(jsonObject.getInt("value"));
                        JSONObject jsonObject1 = back.getJSONObject(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setKaiguan(jsonObject1.getInt("value"));

                    }

                    // Posting happens only if every lookup succeeded. A missing key makes
                    // getJSONObject throw, jumping to the catch, which can leave earlier setters
                    // applied to the bean while the view is never refreshed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Fault state is refreshed before the switch, both at the same list
                            // position.
                            viewInter.updataFaultStatue(deviceInfoBean, position);
                            viewInter.updateKaiguan(deviceInfoBean, position);
                        }
                    });

                } catch (JSONException e1) {
                    // Parse failures are only printed and logged; the caller receives no signal.
                    e1.printStackTrace();
                    Log.e("获取物的属性所有属性查询", "query2deviceInfoBean=" + deviceInfoBean.getKaiguan() + "---p=" + position + "------" + e1.toString());
                }

            }
        });
    }
}
