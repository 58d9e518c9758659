/*
 * Loads the account's device list, drops virtual devices, requests a default nickname for unnamed
 * ones and hands the result to the fragment's view. Per-row property queries then fill in fault
 * state, switch state and signal or firmware fields, which are cached in preferences so a failed
 * query can fall back to the last known values. Construction starts a chain: register a virtual
 * device, bind it to the user, and only then load the list. Network callbacks are re-posted
 * through mHandler, so the view and the shared deviceInfoBeans list are touched on one thread. A
 * downstream listener applies pushed status and property changes to that list by iotId.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainAFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.BaseModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.MainAFViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeParsingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 我的设备列表控制类
 */

public class MainAFPresenter {
    private MainAFViewInter viewInter;
    private MainAFModel mainAFModel;
    private Context context;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * construction must happen on a looper thread; every view update below goes through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Counts successful register responses; the bind callback reads it to decide whether to
     * trigger the first list load.
     */
    private int mRegisterCount = 0;
    /**
     * Incremented on every bind response, whether or not the bind succeeded.
     */
    private int mVirtualCount = 0;
    /**
     * Last filtered list given to the view, null until the first list load completes; the
     * downstream listener indexes into it, so an index here is the same row position in the view.
     */
    private  List<DeviceInfoBean> deviceInfoBeans;
    public MainAFPresenter(MainAFragment mainAFragment) {
        context = mainAFragment.getContext();
        viewInter = mainAFragment;
        mainAFModel = new MainAFModel();
        // Only kicks off the chain; the list reaches the view when the bind response arrives,
        // unless listByAccount is called directly first.
        registerVirtualDevice("YOUR_PRODUCT_KEY");
    }
    public void listByAccount(){
        mainAFModel.listByAccount(new CallBack1<List<DeviceInfoBean>>() {
            @Override
            public void listener(final List<DeviceInfoBean> back, int code) {
                // back is assumed non-null here and in the posted runnable; size() would throw on
                // null.
                Log.e("listByAccount",""+back.size());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A local list that shadows the field, published only after filtering, so
                        // the listener never iterates a half-built list.
                        List<DeviceInfoBean> deviceInfoBeans=new ArrayList<>();
                        for (int i=0;i<back.size();i++){
                            // Things of type VIRTUAL or VIRTUAL_SHADOW (compared
                            // case-insensitively) are skipped, so the virtual device registered in
                            // the constructor does not appear as a row.
                            if ("VIRTUAL".equalsIgnoreCase(back.get(i).getThingType()) || "VIRTUAL_SHADOW".equalsIgnoreCase(back.get(i).getThingType())){
                                continue;
                            }
                            deviceInfoBeans.add(back.get(i));
                            // getNickName must be non-null. An empty name sends a nickname
                            // request: deviceName "ABC" becomes "ABC(默认)". The bean added to the
                            // list is not changed here.
                            if (back.get(i).getNickName().equals("")){
                                Log.e("修改昵称","1修改昵称");
                                Map<String, Object> map = new HashMap<>();
                                map.put("iotId",back.get(i).getIotId());
                                map.put("nickName",back.get(i).getDeviceName()+"(默认)");
                                mainAFModel.getData(map, "/uc/setDeviceNickName", new BaseModel.ali() {
                                    @Override
                                    public void back(IoTResponse ioTResponse, Exception localException) {
                                        // The rename result is only logged; a null response is
                                        // ignored.
                                        if (ioTResponse != null) {
                                            Log.e("修改昵称",ioTResponse.getLocalizedMsg()+":"+ioTResponse.getCode());
                                        }
                                    }
                                });
                            }
                        }
                        // Stored before the view is updated, so the listener and the view share
                        // the same list and indices.
                        MainAFPresenter.this.deviceInfoBeans=deviceInfoBeans;
                        viewInter.pudataDevices(deviceInfoBeans);
                    }
                });
            }
        });
    }
    /**
     * Returns null when the credential manager instance is unavailable, otherwise the stored IoT
     * identity.
     */
    private String getIdentity() {
        IoTCredentialManageImpl impl = IoTCredentialManageImpl.getInstance(AApplication.getInstance());
        if (impl == null) {
            return null;
        }
        String identify = impl.getIoTIdentity();
        return identify;
    }
    /**
     * Binds the virtual device named by the register response to the logged-in user, using the
     * same builder settings as registration.
     */
    private void bindVirturalToUser(String pk, String dn) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("productKey", pk);
        maps.put("deviceName", dn);
        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setPath("/thing/virtual/binduser")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .setParams(maps);
        IoTRequest request = builder.build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {

            }
            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int mStatusCode = ioTResponse.getCode();
                String mres = ioTResponse.getLocalizedMsg();
                if (mres != null) {
                    Log.e("虚拟设备创建", mStatusCode + "=localizeMsg=" + mres);
                } else {
                    Log.e("虚拟设备创建", mStatusCode + "=localizeMsg=" + null);
                }
                mVirtualCount++;
                // With a single constructor call the count is 1 once registration succeeded, so
                // the bind response loads the list. If registration fails or returns no usable
                // data, bind never runs and this chain never loads the list.
                if (mRegisterCount == 1) {
                    listByAccount();
                }
                if (mStatusCode != 200) {
                    return;
                }
            }
        });
    }
    /**
     * Asks the cloud to create a virtual device for the product key; on success the returned key
     * and name feed bindVirturalToUser.
     */
    private void registerVirtualDevice(String pk) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("productKey", pk);
        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setPath("/thing/virtual/register")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .setParams(maps);
        IoTRequest request = builder.build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {

            }
            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int mStatusCode = ioTResponse.getCode();
                String mres = ioTResponse.getLocalizedMsg();
                // A non-200 code stops the chain before the count or the bind is touched.
                if (mStatusCode != 200) {
                    return;
                }
                Object data = ioTResponse.getData();
                // data must be a JSONObject holding both deviceName and productKey; a missing key
                // throws JSONException, which is caught, so neither the count nor the bind
                // happens.
                if (data != null && data instanceof JSONObject) {
                    try {
                        String dn = ((JSONObject) data).getString("deviceName");
                        String pk = ((JSONObject) data).getString("productKey");
                        mRegisterCount++;
                        bindVirturalToUser(pk, dn);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Fetches all properties of one device and updates the row at position; a code of 0 means
     * success, and both outcomes are applied on the handler thread.
     */
    public void query(final DeviceInfoBean deviceInfoBean, final int position){
        QueryUitls.queryProperties(deviceInfoBean.getIotId(), new CallBack1<JSONObject>() {
            @Override
            public void listener(final JSONObject back, final int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a failed query, cached signal fields are restored and only the signal
                        // cell is refreshed; fault and switch state keep their previous values.
                        if (code!=0){
                            getLocakSignal(context,deviceInfoBean);
                            viewInter.updateSignal(deviceInfoBean,position);
                            return;
                        }
                        try {
                            // The para type of the product key picks the layout. Types 0, 1 and 5
                            // use product-specific state keys plus an "si" object; types 3 and 4
                            // use fixed keys; any other type reads only fault and switch state.
                            if (DeviceTypePara.getParaType(deviceInfoBean.getProductKey())==1
                                    ||DeviceTypePara.getParaType(deviceInfoBean.getProductKey())==0
                                    ||DeviceTypePara.getParaType(deviceInfoBean.getProductKey())==5
                                    ){
                                // Each property is an object with an int "value"; a missing key
                                // throws JSONException and lands in the outer catch.
                                JSONObject res=back.getJSONObject(DeviceTypePara.getRunning_state_code(deviceInfoBean.getProductKey()));
                                deviceInfoBean.setFault_state(res.getInt("value"));
                                JSONObject res1=back.getJSONObject(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean.getProductKey()));
                                deviceInfoBean.setKaiguan(res1.getInt("value"));
                                // A device lacking "si" gets fixed defaults (signal 89, type 0,
                                // "V0.0.0", size 2, CID "无") instead of failing the whole query.
                                try {
                                    JSONObject res2=back.getJSONObject("si");
                                    JSONObject valueObject=res2.getJSONObject("value");
                                    deviceInfoBean.setSignal(valueObject.getInt("bs"));
                                    deviceInfoBean.setDevicType(valueObject.getInt("type"));
                                    deviceInfoBean.setVer(valueObject.getString("Ver"));
                                    deviceInfoBean.setAnpei(valueObject.getInt("size"));
                                    deviceInfoBean.setCid(valueObject.getString("CID"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("旧版i9z","2query1deviceInfoBean="+deviceInfoBean.getDeviceName()+"---p="+position);
                                    deviceInfoBean.setSignal(89);
                                    deviceInfoBean.setDevicType(0);
                                    deviceInfoBean.setVer("V0.0.0");
                                    deviceInfoBean.setAnpei(2);
                                    deviceInfoBean.setCid("无");
                                }
                                // The error info key differs by type: "ei" for types 1 and 5,
                                // "error_info" for type 0.
                                if (DeviceTypePara.getParaType(deviceInfoBean.getProductKey())!=0){
                                    JSONObject res3=back.getJSONObject("ei");
                                    deviceInfoBean.setEi(res3.getInt("value"));
                                }else {
                                    JSONObject res3=back.getJSONObject("error_info");
                                    deviceInfoBean.setEi(res3.getInt("value"));
                                }
                            }else if (DeviceTypePara.getParaType(deviceInfoBean.getProductKey())==3
                                    ||DeviceTypePara.getParaType(deviceInfoBean.getProductKey())==4){
                                // Types 3 and 4 keep their signal data under "rbtn", with the
                                // signal in "single" and the version in "Version" rather than "bs"
                                // and "Ver".
                                JSONObject res=back.getJSONObject("state");
                                deviceInfoBean.setFault_state(res.getInt("value"));
                                JSONObject res1=back.getJSONObject("bs");
                                deviceInfoBean.setKaiguan(res1.getInt("value"));
                                JSONObject res2=back.getJSONObject("rbtn");
                                JSONObject valueObject=res2.getJSONObject("value");
                                deviceInfoBean.setSignal(valueObject.getInt("single"));
                                deviceInfoBean.setDevicType(valueObject.getInt("type"));
                                deviceInfoBean.setVer(valueObject.getString("Version"));
                                deviceInfoBean.setAnpei(valueObject.getInt("size"));
                                deviceInfoBean.setCid(valueObject.getString("CID"));
                                JSONObject res3=back.getJSONObject("rerror");
                                deviceInfoBean.setEi(res3.getInt("value"));
                            }else {
                                JSONObject res=back.getJSONObject(DeviceTypePara.getRunning_state_code(deviceInfoBean.getProductKey()));
                                deviceInfoBean.setFault_state(res.getInt("value"));
                                JSONObject res1=back.getJSONObject(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean.getProductKey()));
                                deviceInfoBean.setKaiguan(res1.getInt("value"));
                            }
                            // Fault and switch cells refresh first; signal fields are cached
                            // before they are shown, so a later failed query can restore them.
                            viewInter.updataFaultStatue(deviceInfoBean,position);
                            viewInter.updateKaiguan(deviceInfoBean,position);
                            saveSignal(context,deviceInfoBean);
                            viewInter.updateSignal(deviceInfoBean,position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            getLocakSignal(context,deviceInfoBean);
                            viewInter.updateSignal(deviceInfoBean,position);
                            Log.e("获取物的属性所有属性查询","query2deviceInfoBean="+deviceInfoBean.getKaiguan()+"---p="+position+"------"+e.toString());
                        }
                    }
                });
            }
        });
    }
    /**
     * Dispatches pushed messages by topic. Parsing and list updates are posted to mHandler, so
     * they run on the same thread as listByAccount's publication of deviceInfoBeans.
     */
    private IMobileDownstreamListener listener = new IMobileDownstreamListener() {
        @Override
        public void onCommand(final String topic, final String payload) {
            try {
                switch (topic) {
                    case "/thing/status":
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DeviceStatueBean deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(payload);
                                    // Pushes that arrive before the first list load are dropped.
                                    if (deviceInfoBeans==null || deviceInfoBeans.size()<=0)return;
                                    for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                        // The first row with a matching iotId is updated; i is its
                                        // view position because the view holds this same list.
                                        if (deviceStatueBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                            deviceInfoBeans.get(i).setFault_state((int) deviceStatueBean.getValue());
                                            viewInter.updataFaultStatue(deviceInfoBeans.get(i), i);
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    case "/thing/properties":
                        Log.e("设备属性变化推送","1");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // One payload can carry several properties; each is matched by
                                    // name against that product key's state and switch codes.
                                    List<DevicePropertiesBean> list = SubscribeParsingUtils.getDevicePropertiesBean(payload);
                                    for (int i = 0; i < list.size(); i++) {
                                        final DevicePropertiesBean devicePropertiesBean = list.get(i);
                                        Log.e("获取物的属性","rundevicePropertiesBean1="+devicePropertiesBean.toString());
                                        if (devicePropertiesBean.getName().equals(DeviceTypePara.getRunning_state_code(devicePropertiesBean.getProductKey()))) {//故障状态
                                            if (deviceInfoBeans==null || deviceInfoBeans.size()<=0)continue;
                                            for (int j = 0; j < deviceInfoBeans.size(); j++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(j).getIotId())) {
                                                    // The value is cast to Integer. Any other type
                                                    // throws ClassCastException, caught below, which
                                                    // also abandons the remaining properties in this
                                                    // payload.
                                                    deviceInfoBeans.get(j).setFault_state((Integer) devicePropertiesBean.getValue());
                                                    Log.e("获取物的属性","rundevicePropertiesBean2="+deviceInfoBeans.get(j).toString());
                                                    viewInter.updataFaultStatue(deviceInfoBeans.get(j), j);
                                                    break;
                                                }
                                            }
                                        } else if (devicePropertiesBean.getName().equals(DeviceTypePara.getCircuitBreakerReclosingState(devicePropertiesBean.getProductKey()))) {//开关
                                            // As for fault state, an empty or unloaded list skips
                                            // this property but keeps processing the rest.
                                            if (deviceInfoBeans==null || deviceInfoBeans.size()<=0)continue;
                                            for (int j = 0; j < deviceInfoBeans.size(); j++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(j).getIotId())) {
                                                deviceInfoBeans.get(j).setKaiguan((Integer) devicePropertiesBean.getValue());
                                                    Log.e("获取物的属性","rundevicePropertiesBean3="+devicePropertiesBean.toString());
                                                    viewInter.updateKaiguan(deviceInfoBeans.get(j), j);
                                                    break;
                                                }

                                            }
                                        } else {
                                            devicePropertiesBean.getName().equals("si");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every topic is accepted; filtering happens in the switch in onCommand, where unknown
        // topics do nothing.
        @Override
        public boolean shouldHandle(String topic) {
            Log.e("订阅调试", "shouldHandles=" + topic);
            return true;
        }
    };
    /**
     * Keys are the iotId plus a suffix: iotId "X" writes "Xtype", "XVersion", "Xsize" and "XCID".
     * A type of -1 skips the write, so a bean never filled in cannot overwrite good cached values.
     */
    public static void saveSignal(Context context,DeviceInfoBean bean){
        if (bean.getDevicType()!=-1){
            PreferencesUtils.putInt(context,bean.getIotId()+"type",bean.getDevicType());
            PreferencesUtils.putString(context,bean.getIotId()+"Version",bean.getVer());
            PreferencesUtils.putInt(context,bean.getIotId()+"size",bean.getAnpei());
            PreferencesUtils.putString(context,bean.getIotId()+"CID",bean.getCid());
        }
    }
    /**
     * Whether "type" is stored (default -1) decides between cached values and defaults. The
     * defaults here use size 0, whereas the missing-"si" fallback in query uses 2. The same bean
     * is mutated and returned.
     */
    public static DeviceInfoBean getLocakSignal(Context context, DeviceInfoBean bean){
        if (PreferencesUtils.getInt(context,bean.getIotId()+"type",-1)!=-1){
            bean.setDevicType(PreferencesUtils.getInt(context,bean.getIotId()+"type",0));
            bean.setVer(PreferencesUtils.getString(context,bean.getIotId()+"Version",""));
            bean.setCid(PreferencesUtils.getString(context,bean.getIotId()+"CID",""));
            bean.setAnpei(PreferencesUtils.getInt(context,bean.getIotId()+"size",0));
        }else {
            bean.setDevicType(0);
            bean.setVer("V0.0.0");
            bean.setCid("无");
            bean.setAnpei(0);
        }
        return bean;
    }
}
