/*
 * Loads the account's device list and each device's cloud properties, and hands the results to the
 * fragment's view interface. listByAccount asks MainAFModel for devices, drops virtual entries and
 * one product key, stores the filtered list and pushes it to the view. query reads one device's
 * properties through QueryUitls and copies the fields that match its DeviceTypePara type onto the
 * bean. It then caches them through MainAFPresenter.saveSignal and refreshes that list position.
 * On an error code or an unreadable property it restores cached values with
 * MainAFPresenter.getLocakSignal instead. Both callbacks are reposted to mHandler, so view calls
 * run on the presenter's thread.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainBFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.MainBFViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainBFPresenter {

    private Context context;
    private MainBFViewInter viewInter;

    private MainAFModel mainAFModel;
    /**
     * Last filtered device list, replaced as a whole on each listByAccount result rather than
     * appended to.
     */
    private List<DeviceInfoBean> deviceInfoBeans;
    /**
     * Handler() with no arguments binds to the Looper of the thread that constructs the presenter,
     * so every posted Runnable below runs there; the constructing thread must have a Looper.
     */
    private Handler mHandler = new Handler();


    public MainBFPresenter(MainBFragment mainAFragment) {
        this.context = mainAFragment.getContext();
        this.viewInter = mainAFragment;
        this.mainAFModel = new MainAFModel();
    }

    public void listByAccount() {
        mainAFModel.listByAccount(new CallBack1<List<DeviceInfoBean>>() {
            @Override
            public void listener(final List<DeviceInfoBean> back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh list is built on each result, and the field is swapped only
                        // after filtering finishes. Example: devices with thing types VIRTUAL,
                        // virtual_shadow and DEVICE leave only the third, because the type match
                        // ignores case, and it is kept unless its product key equals the excluded
                        // one.
                        List<DeviceInfoBean> deviceInfoBeans = new ArrayList<>();
                        // 过滤一些设备
                        for (int i = 0; i < back.size(); i++) {

                            if (!"VIRTUAL".equalsIgnoreCase(back.get(i).getThingType())) {
                                if (!"VIRTUAL_SHADOW".equalsIgnoreCase(back.get(i).getThingType())) {
                                    // The product key test is case-sensitive, unlike the two thing
                                    // type tests above it.
                                    if (!back.get(i).getProductKey().equals("a11MPTH5Z48")) {
                                        deviceInfoBeans.add(back.get(i));
                                    }
                                }
                            }
                        }

                        // Qualified with the outer class because the local list shadows the field.
                        MainBFPresenter.this.deviceInfoBeans = deviceInfoBeans;
                        viewInter.pudataDevices(deviceInfoBeans);


                    }
                });
            }
        });
    }


    public void query(final DeviceInfoBean deviceInfoBean, final int position) {

        QueryUitls.queryProperties(deviceInfoBean.getIotId(), new CallBack1<JSONObject>() {
            @Override
            public void listener(final JSONObject back, final int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {


                        // Any nonzero code skips parsing: cached values from getLocakSignal are
                        // put on the bean and the row is still refreshed, so the view gets an
                        // update on every call.
                        if (code != 0) {
                            MainAFPresenter.getLocakSignal(context,deviceInfoBean);
                            viewInter.updateSignal(deviceInfoBean, position);
                            return;
                        }
                        try {

                            // Types 0, 1 and 5 take the running-state and reclosing property names
                            // from DeviceTypePara; each property read here is an object whose
                            // number sits under "value".
                            if (DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 0
                                    || DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 5) {
                                JSONObject jsonObject1 = back.getJSONObject(DeviceTypePara.getRunning_state_code(deviceInfoBean.getProductKey()));
                                deviceInfoBean.setFault_state(jsonObject1.getInt("value"));
                                JSONObject jsonObject = back.getJSONObject(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean.getProductKey()));
                                deviceInfoBean.setKaiguan(jsonObject.getInt("value"));

                                //信号强度
                                try {
                                    // This read has its own try block, so a missing or malformed
                                    // si object only substitutes the defaults below and lets the
                                    // ei or error_info read continue.
                                    JSONObject jsonObject2 = back.getJSONObject("si");
                                    JSONObject jsonObject3 = jsonObject2.getJSONObject("value");

                                    deviceInfoBean.setSignal(jsonObject3.getInt("bs"));
                                    deviceInfoBean.setDevicType(jsonObject3.getInt("type"));
                                    deviceInfoBean.setVer(jsonObject3.getString("Ver"));
                                    deviceInfoBean.setAnpei(jsonObject3.getInt("size"));
                                    deviceInfoBean.setCid(jsonObject3.getString("CID"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("旧版i9z","2query1deviceInfoBean="+deviceInfoBean.getDeviceName()+"---p="+position);

                                    // Defaults used when si cannot be read; saveSignal later
                                    // caches them just like real values.
                                    deviceInfoBean.setSignal(89);
                                    deviceInfoBean.setDevicType(0);
                                    deviceInfoBean.setVer("V0.0.0");
                                    deviceInfoBean.setAnpei(2);
                                    deviceInfoBean.setCid("无");
                                }

                                // Type 0 reads the error code from error_info; types 1 and 5 read
                                // it from ei.
                                if (DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) != 0) {
                                    JSONObject jsonObject5 = back.getJSONObject("ei");
                                    deviceInfoBean.setEi(jsonObject5.getInt("value"));
                                } else {
                                    JSONObject jsonObject5 = back.getJSONObject("error_info");
                                    deviceInfoBean.setEi(jsonObject5.getInt("value"));
                                }


                            } else if (DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 3 || DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 4) {

                                // Types 3 and 4 use fixed property names and take the signal
                                // fields from rbtn under the keys single and Version. Here there
                                // is no fallback, so any missing key sends the whole query to the
                                // outer catch.
                                JSONObject jsonObject = back.getJSONObject("state");
                                deviceInfoBean.setFault_state(jsonObject.getInt("value"));
                                JSONObject jsonObject1 = back.getJSONObject("bs");
                                deviceInfoBean.setKaiguan(jsonObject1.getInt("value"));
                                JSONObject jsonObject2 = back.getJSONObject("rbtn");
                                JSONObject jsonObject3 = jsonObject2.getJSONObject("value");

                                deviceInfoBean.setSignal(jsonObject3.getInt("single"));
                                deviceInfoBean.setDevicType(jsonObject3.getInt("type"));
                                deviceInfoBean.setVer(jsonObject3.getString("Version"));
                                deviceInfoBean.setAnpei(jsonObject3.getInt("size"));
                                deviceInfoBean.setCid(jsonObject3.getString("CID"));

                                JSONObject jsonObject5 = back.getJSONObject("rerror");
                                deviceInfoBean.setEi(jsonObject5.getInt("value"));

                            } else {
                                // Every other type sets only the fault state and switch state; the
                                // signal, version and error fields on the bean keep whatever they
                                // held before.
                                JSONObject jsonObject1 = back.getJSONObject(DeviceTypePara.getRunning_state_code(deviceInfoBean.getProductKey()));
                                deviceInfoBean.setFault_state(jsonObject1.getInt("value"));
                                JSONObject jsonObject = back.getJSONObject(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean.getProductKey()));
                                deviceInfoBean.setKaiguan(jsonObject.getInt("value"));

                            }



                            // Caching happens only after every read for the type has succeeded, so
                            // a partial parse is not saved.
                            MainAFPresenter.saveSignal(context,deviceInfoBean);
                            viewInter.updateSignal(deviceInfoBean, position);

                        } catch (JSONException e) {
                            // A missing key or wrong value type anywhere in the outer block lands
                            // here. Fields set on the bean before the failure are not reset on
                            // this path before getLocakSignal is applied.
                            e.printStackTrace();
                            MainAFPresenter.getLocakSignal(context,deviceInfoBean);
                            viewInter.updateSignal(deviceInfoBean, position);
                            Log.e("获取物的属性所有属性查询", "query2deviceInfoBean=" + deviceInfoBean.getKaiguan() + "---p=" + position + "------" + e.toString());
                        }

                    }
                });
            }
        });
    }
}
