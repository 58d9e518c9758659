/*
 * Sends requests to an IoT cloud gateway and turns each reply into app beans or status codes.
 * Every public request method fills a parameter map and passes it to getData with a path constant
 * and an API version. getData builds an HTTPS request with iotAuth, sends it through a fresh
 * IoTAPIClient, and hands the reply to an anonymous BaseModel.ali, where the method checks the
 * code and data type and parses the JSON. Results reach callers through CallBack1 listeners, or
 * through fragment callbacks for running parameters, as a value plus an int status that is 0 or 1
 * in most methods. No mutable state is shared: the multi-step flows are queryCloudTimers, which
 * fans out one queryCloudTimerInfo per scene and gathers the answers, and editCloudTime, which
 * flips the switch and then calls updateCloudTimer.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.aep.sdk.EnvConfigure;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceRunningParaBeanK1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceRunningParaBeanSX;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.LogItemInfo;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ManageUserBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.RequestDTOBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeCloudInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.DeviceDetailsAFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.DeviceDetailsASXFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members: path constants for the gateway and request methods that all share one
 * sending path through getData. Each reply is handled in its own anonymous callback and nothing is
 * kept between calls, so anything a caller needs must come through the listener it passes in.
 */
public class QueryUitls {


    /**
     * 查询设备的属性
     * /thing/properties/get
     */
    public static final String URL_1 = "/thing/properties/get";

    /**
     * 查询产品列表
     */
    public static void queryProductList() {
        // The product list request carries no parameters and asks for API version 1.1.3, so it
        // goes through the public four-argument getData rather than the default-version overload.
        Map<String, Object> maps = new HashMap<>();
        getData(maps, QueryUitls.URL_21, "1.1.3", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                // A null response only arrives from getData's failure path, which also supplies
                // the exception that is logged in the else branch.
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();

                    if (code != 200) {
                        Log.e("产品列表", "localizeMsg=" + localizeMsg);
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("产品列表", "data == null");
                        return;
                    }

                    // Unlike most replies handled here, the product list is expected as a
                    // JSONArray; an object or any other type is logged and dropped. No caller
                    // receives the list; the result only appears in the log.
                    if (!(data instanceof JSONArray)) {
                        Log.e("产品列表", "data instanceof JSONObject");
                        return;
                    }

                    JSONArray jsonObject = (JSONArray) data;
                    Log.e("产品列表", "11111获取物的属性" + jsonObject.toString());
                } else {
                    Log.e("产品列表", "e=" + e.toString());
                }


            }
        });
    }

    /**
     * 获取设备的所有属性
     */
    public static void queryProperties(String iotId, CallBack1<JSONObject> callBack1) {
        // Reads every property of one device: the only parameter is iotId, and the request goes to
        // URL_4 with the default version 1.0.2.
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        getData(maps, QueryUitls.URL_4, new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();

                    // A non-200 code, null or non-object data, or a transport failure reports null
                    // with status 1.
                    if (code != 200) {
                        callBack1.listener(null, 1);
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        callBack1.listener(null, 1);
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        callBack1.listener(null, 1);
                        return;
                    }

                    // On success the whole property object is handed over unchanged with status 0,
                    // so the caller picks out the keys it needs; for example, data {"bs":1}
                    // reaches the listener as that same object.
                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("物模型所有数据", "data=" + jsonObject.toString());
                    callBack1.listener(jsonObject, 0);
                } else {
                    callBack1.listener(null, 1);
                }
            }
        });
    }

    /**
     * 触发物的服务
     * /thing/service/invoke
     */
    public static final String URL_2 = "/thing/service/invoke";

    /**
     * 通过 mrrpc 服务获取运行参数
     */
    public static void queryRunningParamsSx(String iotId, String productKey, String identifier, DeviceDetailsASXFragment.RunningParaCallback back) {
        // The service call sends iotId, the service identifier and an args map; args stays empty
        // here, so the device service is invoked with no input arguments.
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("identifier", identifier);
        Map<String, Object> args = new HashMap<>();
        map.put("args", args);
        getData(map, QueryUitls.URL_2, new BaseModel.ali() {

            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();

                    // On a non-200 code, null data, a non-object payload or a transport failure,
                    // only a log line is written and back is not called, so a caller waiting for
                    // running parameters gets nothing on these paths.
                    if (code != 200) {
                        Log.e("SX服务", "localizeMsg=" + localizeMsg);
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("SX服务", "data == null");
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("SX服务", "data instanceof JSONObject");
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("SX服务", "identifier=" + identifier + jsonObject.toString());
                    // Only the "mrrpc" identifier is parsed into a DeviceRunningParaBeanSX; any
                    // other identifier ends after the log line above without calling back.
                    if (identifier.equals("mrrpc")) {
                        Log.e("SX服务", "jsonObject.toString()=" + jsonObject.toString());
                        DeviceRunningParaBeanSX deviceRunningParaBeanSX = new DeviceRunningParaBeanSX();
                        try {
                            Log.e("SX服务", "try {" + jsonObject.toString());
                            // The product key picks the payload layout. For this one key, each
                            // circuit voltage and current comes as its own number under AV, BV,
                            // CV, AI, BI and CI. For any other key, AV and AI each hold one
                            // comma-separated string with four values, parsed in the else branch.
                            if (productKey.equals("a1rBVDckshL")) {
                                //有功电能信息
                                deviceRunningParaBeanSX.setSx_e(jsonObject.getDouble("THE"));
                                //无功电能信息
                                deviceRunningParaBeanSX.setSx_no_e(jsonObject.getDouble("NOTHE"));
                                deviceRunningParaBeanSX.setSx_no_v(jsonObject.getDouble("THV"));
                                //温度
                                deviceRunningParaBeanSX.setSx_t(jsonObject.getDouble("T"));
                                //有功功率
                                deviceRunningParaBeanSX.setSx_p(jsonObject.getDouble("THW"));
                                //1号回路电压
                                deviceRunningParaBeanSX.setSx_va(jsonObject.getDouble("AV"));
                                //2号回路电压
                                deviceRunningParaBeanSX.setSx_vb(jsonObject.getDouble("BV"));
                                //3号回路电压
                                deviceRunningParaBeanSX.setSx_vc(jsonObject.getDouble("CV"));
                                //1号回路电流
                                deviceRunningParaBeanSX.setSx_ia(jsonObject.getDouble("AI"));
                                //2号回路电流
                                deviceRunningParaBeanSX.setSx_ib(jsonObject.getDouble("BI"));
                                //3号回路电流
                                deviceRunningParaBeanSX.setSx_ic(jsonObject.getDouble("CI"));
                                // THWW and THNW are required in both layouts: a missing key throws
                                // JSONException into the outer catch, which discards everything
                                // read so far and sends back an empty bean.
                                deviceRunningParaBeanSX.setSx_ww(jsonObject.getDouble("THWW"));
                                deviceRunningParaBeanSX.setSx_nw(jsonObject.getDouble("THNW"));
                                // ELE is optional: its JSONException is caught right here, so the
                                // remaining fields are still parsed and the bean keeps its default
                                // for sx_ele.
                                try {
                                    deviceRunningParaBeanSX.setSx_ele(jsonObject.getDouble("ELE"));
                                    Log.e("剩余电量解析", "sx.getSx_ele()=" + deviceRunningParaBeanSX.getSx_ele());
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    Log.e("剩余电量解析", "ex.toString()=" + e1.toString());
                                }
                                //漏电流大小
                                try {
                                    // THLE is optional too. haveLe records whether it was present,
                                    // and when it is missing sx_le is forced to 0, so a reader
                                    // should check haveLe before treating 0 as a measured value.
                                    deviceRunningParaBeanSX.setSx_le(jsonObject.getDouble("THLE"));
                                    deviceRunningParaBeanSX.setHaveLe(true);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    deviceRunningParaBeanSX.setHaveLe(false);
                                    deviceRunningParaBeanSX.setSx_le(0);
                                }

                            } else {
                                //有功电能信息
                                deviceRunningParaBeanSX.setSx_e(jsonObject.getDouble("THE"));
                                //无功电能信息
                                deviceRunningParaBeanSX.setSx_no_e(jsonObject.getDouble("NOTHE"));
                                deviceRunningParaBeanSX.setSx_no_v(jsonObject.getDouble("THV"));
                                //温度
                                deviceRunningParaBeanSX.setSx_t(jsonObject.getDouble("T"));
                                //有功功率
                                deviceRunningParaBeanSX.setSx_p(jsonObject.getDouble("THW"));
                                //1号回路电压，2号回路电压，3号回路电压，总电压
                                String Va = jsonObject.getString("AV");
                                // The four voltages start at 0 and only change when AV splits into
                                // at least four parts.
                                double va = 0;
                                double vb = 0;
                                double vc = 0;
                                double v_sum = 0;
                                // Example: AV = "220.1,221.0,219.8,660.9" splits into four parts,
                                // giving va 220.1, vb 221.0, vc 219.8 and v_sum 660.9. AV =
                                // "220.1,221.0" gives two parts, so all four stay 0. Parts past
                                // the fourth are ignored.
                                if (Va.split(",").length >= 4) {
                                    va = Double.valueOf(Va.split(",")[0]);
                                    vb = Double.valueOf(Va.split(",")[1]);
                                    vc = Double.valueOf(Va.split(",")[2]);
                                    v_sum = Double.valueOf(Va.split(",")[3]);
                                }
                                deviceRunningParaBeanSX.setSx_va(va);
                                deviceRunningParaBeanSX.setSx_vb(vb);
                                deviceRunningParaBeanSX.setSx_vc(vc);
                                deviceRunningParaBeanSX.setSx_v_sum(v_sum);

                                //1号回路电流，2号回路电流，3号回路电流，总电流
                                String Ia = jsonObject.getString("AI");
                                double ia = 0;
                                double ib = 0;
                                double ic = 0;
                                double i_sum = 0;
                                // Currents follow the same rule: AI = "1.5,1.2,1.3,4.0" gives ia
                                // 1.5, ib 1.2, ic 1.3 and i_sum 4.0, while fewer than four parts
                                // leave all four at 0.
                                if (Ia.split(",").length >= 4) {
                                    ia = Double.valueOf(Ia.split(",")[0]);
                                    ib = Double.valueOf(Ia.split(",")[1]);
                                    ic = Double.valueOf(Ia.split(",")[2]);
                                    i_sum = Double.valueOf(Ia.split(",")[3]);
                                }
                                deviceRunningParaBeanSX.setSx_ia(ia);
                                deviceRunningParaBeanSX.setSx_ib(ib);
                                deviceRunningParaBeanSX.setSx_ic(ic);
                                deviceRunningParaBeanSX.setSx_i_sum(i_sum);
                                deviceRunningParaBeanSX.setSx_ww(jsonObject.getDouble("THWW"));
                                deviceRunningParaBeanSX.setSx_nw(jsonObject.getDouble("THNW"));
                                try {
                                    deviceRunningParaBeanSX.setSx_ele(jsonObject.getDouble("ELE"));
                                    Log.e("剩余电量解析", "sx.getSx_ele()=" + deviceRunningParaBeanSX.getSx_ele());
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    Log.e("剩余电量解析", "ex.toString()=" + e1.toString());
                                }
                                //漏电流大小
                                try {
                                    deviceRunningParaBeanSX.setSx_le(jsonObject.getDouble("THLE"));
                                    deviceRunningParaBeanSX.setHaveLe(true);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    deviceRunningParaBeanSX.setHaveLe(false);
                                    deviceRunningParaBeanSX.setSx_le(0);
                                }

                            }

                            // Reached only when every required key parsed, so back receives one
                            // filled bean per successful "mrrpc" reply.
                            back.back(deviceRunningParaBeanSX);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Log.e("SX服务", "ex=" + ex.toString());
                            // The empty bean keeps all its defaults, so the caller still gets
                            // exactly one callback for a valid "mrrpc" reply even when required
                            // keys are missing.
                            back.back(new DeviceRunningParaBeanSX());
                        }
                    }
                } else {
                    Log.e("SX服务", "e=" + e.toString());
                }
            }
        });
    }

    /**
     * Invokes a device service the same way as queryRunningParamsSx, but parses the "mrrpc" reply
     * into a DeviceRunningParaBeanK1 and keeps the readings as strings rather than numbers.
     */
    public static void queryRunningParams(String iotId, String identifier, DeviceDetailsAFragment.A back) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("identifier", identifier);
        Map<String, Object> args = new HashMap<>();
        map.put("args", args);
        getData(map, QueryUitls.URL_2, new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();

                    // Non-200 codes, null or non-object data and transport failures are only
                    // logged here; back is not called on any of them.
                    if (code != 200) {
                        Log.e("触发物的服务", "localizeMsg=" + localizeMsg);
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("触发物的服务", "data == null");
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("触发物的服务", "data instanceof JSONObject");
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("触发物的服务", "identifier=" + identifier + jsonObject.toString());
                    // As in queryRunningParamsSx, only the "mrrpc" identifier produces a callback. Other
                    // identifiers just log the payload.
                    if (identifier.equals("mrrpc")) {
                        Log.e("触发物的服务k1", "jsonObject.toString()=" + jsonObject.toString());
                        DeviceRunningParaBeanK1 deviceRunningParaBeanK1 = new DeviceRunningParaBeanK1();
                        try {
                            Log.e("触发物的服务k1", "try {" + jsonObject.toString());
                            //三路数值以逗号分隔
                            String p = jsonObject.getString("P");
                            // Parts 0, 1 and 2 of P go unchanged as text to pA, pB and pC; for
                            // example, "12.5,13.0,11.8" sets pA "12.5", pB "13.0" and pC "11.8".
                            // Any parts beyond the third are ignored.
                            String[] p1 = p.split(",");
                            deviceRunningParaBeanK1.setpA(p1[0]);
                            deviceRunningParaBeanK1.setpB(p1[1]);
                            deviceRunningParaBeanK1.setpC(p1[2]);
                            //无功功率
                            deviceRunningParaBeanK1.setqA(jsonObject.getString("Q"));
                            // Q is stored whole in qA, while qB and qC get the fixed text "0.0"
                            // rather than anything read from the reply.
                            deviceRunningParaBeanK1.setqB("0.0");
                            deviceRunningParaBeanK1.setqC("0.0");


                            String np = jsonObject.getString("NP");
                            //1号，2号，3号
                            String[] np1 = np.split(",");
                            deviceRunningParaBeanK1.setNpA(np1[0]);
                            deviceRunningParaBeanK1.setNpB(np1[1]);
                            deviceRunningParaBeanK1.setNpC(np1[2]);
                            //温度
                            deviceRunningParaBeanK1.setT(jsonObject.getString("T"));
                            String el = jsonObject.getString("E");
                            String[] el1 = el.split(",");
                            deviceRunningParaBeanK1.seteA(el1[0]);
                            deviceRunningParaBeanK1.seteB(el1[1]);
                            deviceRunningParaBeanK1.seteC(el1[2]);

                            //1号回路电压，2号回路电压，3号回路电压
                            String v = jsonObject.getString("V");
                            String[] v1 = v.split(",");
                            deviceRunningParaBeanK1.setvA(v1[0]);
                            deviceRunningParaBeanK1.setvB(v1[1]);
                            deviceRunningParaBeanK1.setvC(v1[2]);

                            String f = jsonObject.getString("F");
                            String[] f1 = f.split(",");
                            deviceRunningParaBeanK1.setfA(f1[0]);
                            deviceRunningParaBeanK1.setfB(f1[1]);
                            deviceRunningParaBeanK1.setfC(f1[2]);

                            String i = jsonObject.getString("I");
                            String[] i1 = i.split(",");
                            deviceRunningParaBeanK1.setiA(i1[0]);
                            deviceRunningParaBeanK1.setiB(i1[1]);
                            deviceRunningParaBeanK1.setiC(i1[2]);

                            //版本号
                            deviceRunningParaBeanK1.setVersion(jsonObject.getString("version"));
                            //Lk
                            deviceRunningParaBeanK1.setLk(jsonObject.getString("lk"));


                            // back gets the bean only after all of P, Q, NP, T, E, V, F, I,
                            // version and lk were read; a missing key jumps to the catch below
                            // instead.
                            back.back(deviceRunningParaBeanK1);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Log.e("触发物的服务k1", "ex=" + ex.toString());
                            // As in the SX method, a missing key still produces exactly one
                            // callback, carrying a bean with default values.
                            back.back(new DeviceRunningParaBeanK1());
                        }
                    }
                } else {
                    Log.e("触发物的服务", "e=" + e.toString());
                }
            }
        });
    }

    /**
     * 设置组参数
     * /thing/properties/set
     */
    public static final String URL_3 = "/thing/properties/set";

    /**
     * 查询设备的属性
     * /thing/properties/get
     */
    public static final String URL_4 = "/thing/properties/get";

    /**
     * 设置组参数
     */
    public static void setProperties(String iotId, Map<String, Object> items) {
        // This overload passes a null callback, which is why every listener call in setProperties is
        // guarded by a null check.
        setProperties(iotId, items, null);
    }

    /**
     * Writes property values: the caller's items map is sent unchanged under "items" together with
     * iotId to URL_3, and the optional callBack1 hears the outcome.
     */
    public static void setProperties(String iotId, Map<String, Object> items, CallBack1<Integer> callBack1) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("items", items);
        getData(map, QueryUitls.URL_3, new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();

                    Log.e("获取物的属性", "localizeMsg == null" + localizeMsg + "--------code=" + code);
                    Log.e("本地定时新建", "localizeMsg == null" + localizeMsg + "--------code=" + code);
                    // Success is judged by an empty localized message, before the code is looked
                    // at. The listener value is always 0 and only the status changes: 0 for an
                    // empty message, 1 otherwise.
                    if (localizeMsg.equals("")) {
                        if (callBack1 != null) {
                            callBack1.listener(0, 0);
                        }

                    } else {
                        if (callBack1 != null) {
                            callBack1.listener(0, 1);
                        }

                    }

                    // The callback has already fired by this point, so the code and payload checks
                    // below only write logs.
                    if (code != 200) {
                        Log.e("获取物的属性", "localizeMsg=" + localizeMsg);
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("获取物的属性", "data == null");
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("获取物的属性", "data instanceof JSONObject");
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("获取物的属性", "" + jsonObject.toString());

                } else {
                    Log.e("获取物的属性", "e=" + e.toString());
                    // A transport failure reports status 1, the same as a non-empty message.
                    if (callBack1 != null) {
                        callBack1.listener(0, 1);
                    }

                }


            }
        });
    }

    /**
     * 获取 K1 设备的定时数据
     */
    public static void queryTimersK1(DeviceInfoBean mDeviceInfoBean, CallBack1<Map<String, List<TimeInfoBean>>> callBack1) {
        // Reads the K1 timers from the device properties, using the iotId held by the passed bean.
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", mDeviceInfoBean.getIotId());
        getData(map, QueryUitls.URL_4, new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();

                    // Every failure path of this method hands the listener a map with three empty
                    // lists under timeInfoBeans1, timeInfoBeans2 and timeInfoBeans3 and status 0.
                    // The caller therefore always gets a map and cannot tell a failure from a
                    // device with no timers by status alone.
                    if (code != 200) {
                        Log.e("获取物的属性", "localizeMsg=" + localizeMsg);
                        Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans3 = new ArrayList<>();
                        stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                        stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                        stringListMap.put("timeInfoBeans3", timeInfoBeans3);
                        callBack1.listener(stringListMap, 0);
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("获取物的属性", "data == null");

                        Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans3 = new ArrayList<>();
                        stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                        stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                        stringListMap.put("timeInfoBeans3", timeInfoBeans3);
                        callBack1.listener(stringListMap, 0);
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("获取物的属性", "data instanceof JSONObject");
                        Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans3 = new ArrayList<>();
                        stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                        stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                        stringListMap.put("timeInfoBeans3", timeInfoBeans3);
                        callBack1.listener(stringListMap, 0);
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("获取物的属性", "" + jsonObject.toString());

                    try {
                        // The K1 timer data sits in the "st" property object.
                        // SubscribeParsingUtils.getTimeInfosK1 turns it into the map of lists that
                        // is passed on with status 0.
                        JSONObject all_timer_task = jsonObject.getJSONObject("st");
                        Map<String, List<TimeInfoBean>> stringListMap = SubscribeParsingUtils.getTimeInfosK1(all_timer_task);
                        callBack1.listener(stringListMap, 0);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans3 = new ArrayList<>();
                        stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                        stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                        stringListMap.put("timeInfoBeans3", timeInfoBeans3);
                        callBack1.listener(stringListMap, 0);
                        Log.e("获取物的属性", "e1=" + e1.toString());
                    }
                } else {
                    // A transport failure gives the same three empty lists as the other failure
                    // paths.
                    Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                    List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                    List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                    List<TimeInfoBean> timeInfoBeans3 = new ArrayList<>();
                    stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                    stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                    stringListMap.put("timeInfoBeans3", timeInfoBeans3);
                    callBack1.listener(stringListMap, 0);
                    Log.e("获取物的属性", "e=" + e.toString());
                }
            }
        });

    }

    /**
     * 获取 i9z pro 设备的定时数据
     */
    public static void queryTimersI9zPro(DeviceInfoBean mDeviceInfoBean, CallBack1<Map<String, List<TimeInfoBean>>> callBack1) {
        // Works like queryTimersK1 and reads the "st" property, but its fallback map holds only
        // two lists, timeInfoBeans1 and timeInfoBeans2.
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", mDeviceInfoBean.getIotId());
        getData(map, QueryUitls.URL_4, new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();

                    // Failure paths again report an empty two-list map with status 0 instead of a
                    // failure status.
                    if (code != 200) {
                        Log.e("获取物的属性", "localizeMsg=" + localizeMsg);
                        Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                        stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                        stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                        callBack1.listener(stringListMap, 0);
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("获取物的属性", "data == null");

                        Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                        stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                        stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                        callBack1.listener(stringListMap, 0);
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("获取物的属性", "data instanceof JSONObject");
                        Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                        stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                        stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                        callBack1.listener(stringListMap, 0);
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("获取物的属性", "" + jsonObject.toString());

                    try {
                        JSONObject all_timer_task = jsonObject.getJSONObject("st");
                        // getTimeInfosI9zPro parses the "st" object; a missing "st" goes to the
                        // catch and yields the empty two-list map.
                        Map<String, List<TimeInfoBean>> stringListMap = SubscribeParsingUtils.getTimeInfosI9zPro(all_timer_task);
                        callBack1.listener(stringListMap, 0);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                        stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                        stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                        callBack1.listener(stringListMap, 0);
                        Log.e("获取物的属性", "e1=" + e1.toString());
                    }
                } else {
                    Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                    List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                    List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                    stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                    stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                    callBack1.listener(stringListMap, 0);
                    Log.e("获取物的属性", "e=" + e.toString());
                }
            }
        });

    }

    /**
     * 获取设备的定时数据
     */
    public static void queryTimers(String iotId, CallBack1<Map<String, List<TimeInfoBean>>> callBack1) {
        // Reads timers from the "all_timer_task" property instead of "st".
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        getData(map, QueryUitls.URL_4, new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();

                    // Unlike the K1 and pro readers, a non-200 code, null data or a non-object
                    // payload return here without calling the listener. Only a missing key or a
                    // transport failure produce the empty two-list map.
                    if (code != 200) {
                        Log.e("获取物的属性", "localizeMsg=" + localizeMsg);
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("获取物的属性", "data == null");
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("获取物的属性", "data instanceof JSONObject");
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("获取物的属性", "" + jsonObject.toString());

                    try {
                        JSONObject all_timer_task = jsonObject.getJSONObject("all_timer_task");
                        // getTimeInfos parses the all_timer_task object, and its map goes to the
                        // listener with status 0.
                        Map<String, List<TimeInfoBean>> stringListMap = SubscribeParsingUtils.getTimeInfos(all_timer_task);
                        callBack1.listener(stringListMap, 0);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                        stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                        stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                        callBack1.listener(stringListMap, 0);
                        Log.e("获取物的属性", "e1=" + e1.toString());
                    }
                } else {
                    Map<String, List<TimeInfoBean>> stringListMap = new HashMap<>();
                    List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
                    List<TimeInfoBean> timeInfoBeans2 = new ArrayList<>();
                    stringListMap.put("timeInfoBeans1", timeInfoBeans1);
                    stringListMap.put("timeInfoBeans2", timeInfoBeans2);
                    callBack1.listener(stringListMap, 0);
                    Log.e("获取物的属性", "e=" + e.toString());
                }
            }
        });
    }

    /**
     * 同意分享设备
     */
    public static final String URL_5 = "/uc/confirmShare";

    /**
     * Answers one share record: its id goes in a one-element recordIdList and type is sent as
     * agree. On success the listener gets the shared device's name.
     */
    public static void confirmShareForDeviceName(String recorIdString, int type, CallBack1<String> callBack1) {
        Map<String, Object> map = new HashMap<>();
        List<String> recordIdList = new ArrayList<>();
        recordIdList.add(recorIdString);
        map.put("recordIdList", recordIdList);
        map.put("agree", type);
        getData(map, QueryUitls.URL_5, new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("同意分享设备", "localizeMsg111=" + localizeMsg + "code=" + code);

                    // Non-200 codes, null data and a non-object payload return without calling the
                    // listener.
                    if (code != 200) {
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("同意分享设备", "data == null=");
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("同意分享设备", "!(data instanceof JSONArray)");
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("同意分享设备", "data=" + data.toString());
                    try {
                        // The device name is read from the first entry of the reply's "data"
                        // array. A missing array, an empty array or a missing deviceName throws
                        // JSONException and reports "" with status 1.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String deviceName = jsonArray.getJSONObject(0).getString("deviceName");
                        callBack1.listener(deviceName, 0);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e("同意分享设备", "code=" + e1.toString());
                        callBack1.listener("", 1);
                    }
                } else {
                    Log.e("同意分享设备", "null = response");
                    callBack1.listener("", 1);
                }


            }
        });
    }

    /**
     * Sends the same request as confirmShareForDeviceName, with one record id and agree set to
     * type.
     */
    public static void confirmShare(String recorIdString, int type, CallBack1<Integer> callBack1) {
        Map<String, Object> map = new HashMap<>();
        List<String> recordIdList = new ArrayList<>();
        recordIdList.add(recorIdString);
        map.put("recordIdList", recordIdList);
        map.put("agree", type);
        getData(map, QueryUitls.URL_5, new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("同意分享设备", "localizeMsg111=" + localizeMsg + "code=" + code);
                    Log.e("同意分享设备", "localizeMsg111=" + localizeMsg + "code=" + response.getData());

                    // Unlike confirmShareForDeviceName, this only reports status 0 or 1 and ignores the payload.
                    if (code != 200) {
                        callBack1.listener(0, 1);
                    } else {
                        callBack1.listener(0, 0);
                    }
                } else {
                    callBack1.listener(0, 1);
                }


            }
        });
    }

    /**
     * 清除分享通知列表
     */
    public static final String URL_6 = "/uc/clearShareNoticeList";

    /**
     * Clears the share notice list. The request has no parameters; the listener value is always 0,
     * with status 0 for code 200 and 1 otherwise.
     */
    public static void clearShareNoticeList(CallBack1<Integer> callBack1) {
        Map<String, Object> map = new HashMap<>();
        getData(map, QueryUitls.URL_6, new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("推送测试返回", "localizeMsg111=" + localizeMsg + "code=" + code);

                    if (code != 200) {
                        callBack1.listener(0, 1);
                    } else {
                        callBack1.listener(0, 0);
                    }
                } else {
                    Log.e("获取物的属性", "e=" + e.toString());
                    callBack1.listener(0, 1);
                }


            }
        });
    }

    /**
     * 绑定推送通道
     */
    public static final String URL_7 = "/uc/bindPushChannel";

    /**
     * Registers this app for pushes with the device id from EnvConfigure and deviceType "ANDROID".
     */
    public static void bindPushChannel() {
        Map<String, Object> map = new HashMap<>();
        // The device id comes from EnvConfigure under KEY_DEVICE_ID. unbindPushChannel must send the same id to
        // unbind this channel.
        map.put("deviceId", EnvConfigure.getEnvArg("KEY_DEVICE_ID"));
        map.put("deviceType", "ANDROID");
        getData(map, QueryUitls.URL_7, new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("绑定推送通道", "localizeMsg111=" + localizeMsg + "code=" + code);

                    // The reply is only logged and there is no callback, so callers are not told
                    // whether binding worked.
                    if (code != 200) {
                        Log.e("绑定推送通道", "localizeMsg=" + localizeMsg);
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("绑定推送通道", "data == null");
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("绑定推送通道", "data instanceof JSONObject");
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("绑定推送通道", "" + jsonObject.toString());

                } else {
                    Log.e("绑定推送通道", "e=" + e.toString());
                }


            }
        });
    }

    /**
     * 解绑推送通道
     */
    public static final String URL_8 = "/uc/unbindPushChannel";

    /**
     * Removes the push binding for the device id read from EnvConfigure; like bindPushChannel, it
     * only logs the result.
     */
    public static void unbindPushChannel() {
        Log.e("解绑推送通道", "get8");
        Map<String, Object> map = new HashMap<>();
        // This must be the same KEY_DEVICE_ID value sent by bindPushChannel, or the unbind targets a
        // different channel.
        map.put("deviceId", EnvConfigure.getEnvArg("KEY_DEVICE_ID"));
        getData(map, QueryUitls.URL_8, new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                Log.e("解绑推送通道", "");
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("解绑推送通道", "localizeMsg222=" + localizeMsg + "code=" + code);

                    boolean equals = localizeMsg.equals("");
                    if (code != 200) {
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("解绑推送通道", "data == null");
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("解绑推送通道", "data instanceof JSONObject");
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("解绑推送通道", "" + jsonObject.toString());

                } else {
                    Log.e("获取物的属性", "e=" + e.toString());
                }


            }
        });
    }

    /**
     * 查询推送通道事件开关
     */
    public static final String URL_9 = "/message/center/device/notice/list";

    /**
     * Reads the per-event push switches of a device with API version 1.0.5.
     */
    public static void queryPushEventSwitches(String iotId, CallBack1<List<PushEventSwitchBean>> callBack1) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        getData(map, QueryUitls.URL_9, "1.0.5", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("推送测试返回", "localizeMsg222=" + localizeMsg + "code=" + code);

                    boolean equals = localizeMsg.equals("");
                    // A non-200 code, null data, a non-array payload or a transport failure
                    // returns without calling the listener.
                    if (code != 200) {
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("获取物的属性", "data == null");
                        return;
                    }

                    // This endpoint's data is expected as a JSONArray of switch entries, not as an
                    // object.
                    if (!(data instanceof JSONArray)) {
                        Log.e("获取物的属性", "data instanceof JSONObject");
                        return;
                    }

                    JSONArray jsonObject = (JSONArray) data;
                    Log.e("推送测试返回", "localizeMsg222=" + localizeMsg + "data=");
                    // The org.json array is turned into text and parsed again by fastjson into
                    // PushEventSwitchBean objects, whose fields are filled by matching the entry
                    // keys.
                    List<PushEventSwitchBean> pushEventSwitchBeans = JSON.parseArray(jsonObject.toString(), PushEventSwitchBean.class);
                    callBack1.listener(pushEventSwitchBeans, 0);
                    Log.e("获取物的属性", "" + jsonObject.toString());

                } else {
                    Log.e("获取物的属性", "e=" + e.toString());
                }


            }
        });
    }

    /**
     * 设置推送通道事件开关
     */
    public static final String URL_10 = "/message/center/device/notice/set";

    /**
     * 设置设备全局通知推送
     */
    public static final String URL_10all = "/message/center/device/global/notice/set";

    /**
     * 设置推送通道事件开关
     */
    public static void setPushEventSwitch(String iotId, PushEventSwitchBean pushEventSwitchBean) {
        // Passes a null callback, which is why the three-argument version checks callBack1 before
        // each use.
        setPushEventSwitch(iotId, pushEventSwitchBean, null);
    }

    /**
     * Turns all push notices of a device on or off at once by sending noticeEnabled = b with API
     * version 1.0.5.
     */
    public static void setGlobalPushSwitch(String iotId, boolean b, CallBack1<Boolean> callBack1) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("noticeEnabled", b);
        getData(map, QueryUitls.URL_10all, "1.0.5", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg() + "";
                    Log.e("推送测试返回", "localizeMsg222=" + localizeMsg + "code=" + code);

                    // Code 200 reports true with status 6 and any other code false with status 7.
                    // The listener is optional, and a transport failure only logs.
                    switch (code) {
                        case 200:
                            if (callBack1 != null) {
                                callBack1.listener(true, 6);
                            }
                            break;
                        default:
                            if (callBack1 != null) {
                                callBack1.listener(false, 7);
                            }
                            break;
                    }
                } else {
                    Log.e("获取物的属性", "e=" + e.toString());
                }


            }
        });
    }

    /**
     * Sets one event's switch using the eventId and noticeEnabled of the passed bean.
     */
    public static void setPushEventSwitch(String iotId, PushEventSwitchBean pushEventSwitchBean, CallBack1<Boolean> callBack1) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("eventId", pushEventSwitchBean.getEventId());
        map.put("noticeEnabled", pushEventSwitchBean.isNoticeEnabled());
        getData(map, QueryUitls.URL_10, "1.0.5", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg() + "";
                    Log.e("推送测试返回", "localizeMsg222=" + localizeMsg + "code=" + code);

                    // Both outcomes pass back the requested noticeEnabled value, so only the
                    // status shows the result: 6 after code 200 and 7 for anything else. For
                    // example, asking to enable and getting code 500 yields (true, 7).
                    switch (code) {
                        case 200:
                            if (callBack1 != null) {
                                callBack1.listener(pushEventSwitchBean.isNoticeEnabled(), 6);
                            }
                            break;
                        default:
                            if (callBack1 != null) {
                                callBack1.listener(pushEventSwitchBean.isNoticeEnabled(), 7);
                            }
                            break;


                    }


                } else {
                    Log.e("获取物的属性", "e=" + e.toString());
                }


            }
        });
    }

    /**
     * 查询日志
     */
    public static final String URL_11 = "/message/center/record/query";


    /**
     * Pages through message records. The filter fields of requestDTOBean go into a nested map, and
     * the request is sent with API version 1.0.6.
     */
    public static void queryMessageRecords(RequestDTOBean requestDTOBean, String iotId, CallBack1<List<LogItemInfo>> callBack1) {
        Map<String, Object> map = new HashMap<>();
        // The filters are nested one level down under "requestDTO" rather than sent as top-level
        // parameters.
        Map<String, Object> RequestDTO = new HashMap<>();

        RequestDTO.put("type", requestDTOBean.type);
        RequestDTO.put("pageNo", requestDTOBean.pageNo);
        RequestDTO.put("pageSize", requestDTOBean.pageSize);
        RequestDTO.put("messageType", requestDTOBean.messageType);
        RequestDTO.put("startCreateTime", requestDTOBean.startCreateTime);
        RequestDTO.put("endCreateTime", requestDTOBean.endCreateTime);
        RequestDTO.put("iotId", requestDTOBean.iotId);

        map.put("requestDTO", RequestDTO);

        getData(map, QueryUitls.URL_11, "1.0.6", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("推送测试返回", "localizeMsg222=" + localizeMsg + "code=" + code);
                    Log.e("日志查询", "localizeMsg222=" + localizeMsg + "code=" + code);
                    boolean equals = localizeMsg.equals("");
                    // Every failure path here reports an empty list with status 0, the same as a
                    // reply with no records.
                    if (code != 200) {
                        callBack1.listener(new ArrayList<>(), 0);
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("获取物的属性", "data == null");
                        callBack1.listener(new ArrayList<>(), 0);
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("获取物的属性", "data instanceof JSONObject");
                        callBack1.listener(new ArrayList<>(), 0);
                        return;
                    }


                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("日志查询", "jsonObject=" + jsonObject.toString());
                    Log.e("日志查询返回数据", "jsonObject=" + jsonObject.toString());
                    JSONArray jsonArray = null;
                    List<LogItemInfo> logItemInfos = new ArrayList<>();
                    try {
                        // "count" is read first; zero or less returns the empty list at once
                        // without touching "data".
                        int count = jsonObject.getInt("count");
                        if (count <= 0) {
                            callBack1.listener(logItemInfos, 0);
                            return;
                        }

                        jsonArray = jsonObject.getJSONArray("data");
                        Log.e("日志查询时间选择", "jsonArray.length()=" + jsonArray.length());
                        // Each entry needs body, gmtCreate, gmtModified, isRead, messageType,
                        // title and extData.device with icon, iotId, productKey and productName.
                        // The two times are epoch milliseconds turned into Date objects.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            LogItemInfo logItemInfo = new LogItemInfo();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            logItemInfo.body = jsonObject1.getString("body");
                            logItemInfo.gmtCreate = new Date(jsonObject1.getLong("gmtCreate"));
                            logItemInfo.gmtModified = new Date(jsonObject1.getLong("gmtModified"));
                            logItemInfo.isRead = jsonObject1.getInt("isRead");
                            logItemInfo.messageType = jsonObject1.getString("messageType");
                            logItemInfo.title = jsonObject1.getString("title");
                            logItemInfo.messageType = jsonObject1.getString("messageType");

                            // The device fields are written onto the object returned by getDevice,
                            // not onto a newly made DeviceInfo.
                            LogItemInfo.DeviceInfo device = logItemInfo.getDevice();

                            JSONObject extData = jsonObject1.getJSONObject("extData");
                            JSONObject device1 = extData.getJSONObject("device");
                            device.icon = device1.getString("icon");
                            device.iotId = device1.getString("iotId");
                            device.productKey = device1.getString("productKey");
                            device.productName = device1.getString("productName");


                            logItemInfos.add(logItemInfo);
                            Log.e("日志查询", "logItemInfo1=" + logItemInfo.toString());
                        }

                        // On success the status carries the server's count, not 0. For count 23
                        // and a data array of 10 entries, the listener gets a 10-item list and
                        // status 23.
                        callBack1.listener(logItemInfos, count);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // One malformed entry throws out the whole page: the listener gets an
                        // empty list with status 0, and any entries parsed before it are dropped.
                        callBack1.listener(new ArrayList<>(), 0);
                        Log.e("日志查询", "e1=" + e1.toString());
                    }
                    if (jsonArray != null) {
                        Log.e("获取物的属性", "" + jsonArray.toString());
                    }

                } else {

                    callBack1.listener(new ArrayList<>(), 0);
                    Log.e("获取物的属性", "e=" + e.toString());
                }


            }
        });

    }

    /**
     * 查询设备的绑定用户
     */
    public static final String URL_12 = "/uc/listBindingByDev";

    /**
     * Lists the users bound to a device. It asks for page 1 with page size 100, both sent as
     * strings, under API version 1.0.2.
     */
    public static void queryDeviceBindings(String iotId, CallBack1<List<ManageUserBean>> callBack) {
        Log.e("所有绑定用户", "iotId=" + iotId);
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("pageNo", "1");
        map.put("pageSize", "100");
        getData(map, QueryUitls.URL_12, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("推送测试返回", "localizeMsg222=" + localizeMsg + "code=" + code);
                    Log.e("所有绑定用户", "localizeMsg222=" + localizeMsg + "code=" + code);
                    boolean equals = localizeMsg.equals("");
                    // Non-200 codes, null data, non-object payloads, transport failures and JSON
                    // errors all return without calling the listener.
                    if (code != 200) {
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("获取物的属性", "data == null");
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("获取物的属性", "data instanceof JSONObject");
                        return;
                    }


                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("所有绑定用户", "jsonObject=" + jsonObject.toString());
                    Log.e("日志查询返回数据", "jsonObject=" + jsonObject.toString());

                    List<ManageUserBean> logItemInfos = new ArrayList<>();
                    try {
                        // The "total" field gates parsing; zero or less gives the empty list with
                        // status 0.
                        int count = jsonObject.getInt("total");
                        if (count <= 0) {
                            callBack.listener(logItemInfos, 0);
                            return;
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // fastjson builds ManageUserBean objects from the "data" array text, and
                        // Collections.sort orders them by ManageUserBean's own compareTo before
                        // they go out with status 0.
                        logItemInfos = JSON.parseArray(jsonArray.toString(), ManageUserBean.class);
                        Collections.sort(logItemInfos);
                        callBack.listener(logItemInfos, 0);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e("所有绑定用户", "e1=" + e1.toString());
                    }

                } else {

                    Log.e("获取物的属性", "e=" + e.toString());
                }


            }
        });
    }


    /**
     * 解绑普通成员
     */
    public static final String URL_13 = "/uc/unbindByManager";

    /**
     * 回调 code：0 成功，1 失败
     *
     * @param iotId            设备的 iotId
     * @param targetIdentityId 被解绑用户的身份 id
     */
    public static void unbindMember(String iotId, String targetIdentityId, CallBack1<Integer> callBack) {
        // Removes one user from one device: iotId goes in a single-item iotIdList and the user's
        // identity id goes in targetIdentityId.
        Map<String, Object> map = new HashMap<>();
        List<String> iotIdList = new ArrayList<>();
        iotIdList.add(iotId);
        map.put("iotIdList", iotIdList);
        map.put("targetIdentityId", targetIdentityId);
        getData(map, QueryUitls.URL_13, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                int code;
                String localizeMsg = "";
                if (response != null) {
                    code = response.getCode();
                    // Appending to "" turns a null message into the text "null", which then counts
                    // as a failure. The response code is not used to decide the outcome.
                    localizeMsg += response.getLocalizedMsg();
                    Log.e("解绑普通管理员", "localizeMsg222=" + localizeMsg + "code=" + code);

                    if (localizeMsg.equals("")) {//成功
                        callBack.listener(0, 0);

                    } else {//有问题
                        callBack.listener(0, 1);

                    }
                } else {
                    Log.e("解绑普通管理员", "e=" + e.toString());
                    callBack.listener(0, 1);
                }


            }
        });
    }


    /**
     * 生成分享设备的二维码
     */
    public static final String URL_14 = "/uc/generateShareQrCode";

    /**
     * Requests a share QR key for one device and hands the key to the listener;
     * bindingForShareQrCode later sends such a key to bind.
     */
    public static void generateShareQrCode(String iotId, CallBack1<String> callBack) {
        Map<String, Object> map = new HashMap<>();
        List<String> iotIdList = new ArrayList<>();
        iotIdList.add(iotId);
        map.put("iotIdList", iotIdList);
        getData(map, QueryUitls.URL_14, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = "";
                    // As in unbindMember, a null message becomes "null" and the check below treats
                    // it as a failure.
                    localizeMsg += response.getLocalizedMsg();
                    Log.e("/uc/generateShareQrCode", "localizeMsg222=" + localizeMsg + "code=" + code);

                    // Each of these checks reports failure once and returns without reading the
                    // payload.
                    if (!localizeMsg.equals("")) {
                        callBack.listener("", 1);
                        return;
                    }

                    if (code != 200) {
                        callBack.listener("", 1);
                        return;
                    }

                    Object data = response.getData();
                    // Null data and a non-object payload only log and return, so the listener is
                    // not called on these two paths.
                    if (data == null) {
                        Log.e("获取物的属性", "data == null");
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("/uc/generateShareQrCode", "localizeMsg222=");
                        return;
                    }

                    Log.e("/uc/generateShareQrCode", "localizeMsg222=" + data.toString());
                    JSONObject jsonObject = (JSONObject) data;

                    try {

                        // qrKey is the only field read; if it is missing, the catch reports ""
                        // with status 1.
                        String qrKey = jsonObject.getString("qrKey");

                        callBack.listener(qrKey, 0);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e("/uc/generateShareQrCode", "localizeMsg222=" + e1.toString());
                        callBack.listener("", 1);
                    }

                } else {
                    callBack.listener("", 1);
                    Log.e("/uc/generateShareQrCode", "localizeMsg222=");
                }


            }
        });
    }

    /**
     * 通过分享二维码绑定设备
     */
    public static void bindingForShareQrCode(String qrKey, CallBack1<String> callBack) {
        // Binds the current account to a shared device using the qrKey from a share code; the path
        // and API version 1.0.2 are passed directly.
        Map<String, Object> map = new HashMap<>();
        map.put("qrKey", qrKey);
        getData(map, "/uc/scanBindByShareQrCode", "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();

                    // Only the localized message decides the result. An empty one reports "" with
                    // status 0; otherwise the message itself goes out with status 1 so it can be
                    // shown.
                    if (localizeMsg.equals("")) {
                        callBack.listener("", 0);
                    } else {
                        callBack.listener(localizeMsg, 1);
                    }


                } else {
                    callBack.listener("", 1);
                }


            }
        });
    }


    /**
     * 查询云端定时列表
     */
    public static final String URL_15 = "/scene/timing/list/get";

    /**
     * Loads the cloud timers of a device: it asks for page 1 with page size 50, sent as numbers,
     * then makes a detail request per scene.
     */
    public static void queryCloudTimers(String iotId, CallBack1<List<TimeCloudInfoBean>> callBack1) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("pageNo", 1);
        map.put("pageSize", 50);
        getData(map, "/scene/timing/list/get", "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("云端定时", "localizeMsg222=" + localizeMsg + "code=" + code);

                    boolean equals = localizeMsg.equals("");
                    // A non-200 code, null data, a non-object payload or a transport failure end
                    // here without any callback.
                    if (code != 200) {
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("云端定时", "data == null");
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("云端定时", "data instanceof JSONObject");
                        return;
                    }


                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("云端定时", "jsonObject=" + jsonObject.toString());
                    JSONArray jsonscenes = null;
                    List<TimeCloudInfoBean> logItemInfos = new ArrayList<>();
                    try {
                        // A total of zero or less returns the empty list. Otherwise the list is
                        // delivered once every scene in the "scenes" array has answered.
                        int count = jsonObject.getInt("total");
                        if (count <= 0) {
                            callBack1.listener(logItemInfos, 0);
                            return;
                        }

                        jsonscenes = jsonObject.getJSONArray("scenes");
                        // expected is fixed before any detail request goes out. finished lives in
                        // a one-element array so the anonymous callbacks below can change it.
                        final int expected = jsonscenes.length();
                        final int[] finished = {0};
                        // With a positive total but an empty scenes array, no detail request is
                        // made, so the empty list is reported here; otherwise the listener would
                        // not fire.
                        if (expected == 0) {
                            callBack1.listener(logItemInfos, 0);
                        }
                        for (int i = 0; i < jsonscenes.length(); i++) {

                            TimeCloudInfoBean logItemInfo = new TimeCloudInfoBean();
                            // numbId keeps each scene's position in the array, because the
                            // gathered list is built in the order the details arrive, which can
                            // differ from the array order.
                            logItemInfo.setNumbId(i);
                            JSONObject jsonObject1 = jsonscenes.getJSONObject(i);
                            logItemInfo.setId(jsonObject1.getString("id"));
                            logItemInfo.setEnable(jsonObject1.getBoolean("enable"));
                            logItemInfo.setIcon(jsonObject1.getString("icon"));
                            logItemInfo.setStatus(jsonObject1.getInt("status"));
                            logItemInfo.setDescription(jsonObject1.getString("description"));
                            logItemInfo.setName(jsonObject1.getString("name"));


                            // 逐个查询详情，全部返回后再回调列表
                            queryCloudTimerInfo(iotId, logItemInfo, new CallBack1<TimeCloudInfoBean>() {
                                @Override
                                public void listener(TimeCloudInfoBean timeCloudInfoBean, int code) {
                                    // A detail that fails calls back with status 1 (see queryCloudTimerInfo); it
                                    // is counted but left out of the list.
                                    synchronized (logItemInfos) {
                                        // Example: three scenes whose details answer ok, failed,
                                        // ok. finished goes 1, 2, 3, two beans are added, and at 3
                                        // the listener gets a two-item list with status 0. Both
                                        // the list and the counter are only touched inside this
                                        // lock.
                                        finished[0]++;
                                        if (code == 0) {
                                            logItemInfos.add(timeCloudInfoBean);
                                        }
                                        if (finished[0] == expected) {
                                            callBack1.listener(logItemInfos, 0);
                                        }
                                    }


                                }
                            });
                        }


                    } catch (JSONException e1) {
                        // A JSON error in the scene list only logs; no list callback is made from
                        // this catch.
                        e1.printStackTrace();
                        Log.e("日志查询", "e1=" + e1.toString());
                    }
                    if (jsonscenes != null) {
                        Log.e("获取物的属性", "" + jsonscenes.toString());
                    }

                } else {

                    Log.e("云端定时", "e=" + e.toString());
                }


            }
        });
    }


    /**
     * 查询云端定时详情
     */
    public static final String URL_16 = "/scene/timing/info/get";

    /**
     * Fills in the details of one cloud timer bean, looked up by its sceneId. The same bean object
     * goes back to the listener in every case: status 0 once every field is read, otherwise status
     * 1, possibly with some fields already set.
     */
    public static void queryCloudTimerInfo(String iotId, TimeCloudInfoBean timeCloudInfoBean, CallBack1<TimeCloudInfoBean> callBack1) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("sceneId", timeCloudInfoBean.getId());
        getData(map, "/scene/timing/info/get", "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("云端定时16", "localizeMsg222=" + localizeMsg + "code=" + code);

                    boolean equals = localizeMsg.equals("");
                    if (code != 200) {
                        callBack1.listener(timeCloudInfoBean, 1);
                        return;
                    }

                    Object data = response.getData();
                    if (data == null) {
                        Log.e("云端定时16", "data == null");
                        callBack1.listener(timeCloudInfoBean, 1);
                        return;
                    }

                    if (!(data instanceof JSONObject)) {
                        Log.e("云端定时16", "data instanceof JSONObject");
                        callBack1.listener(timeCloudInfoBean, 1);
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) data;
                    Log.e("云端定时16", "jsonObject=" + jsonObject.toString());

                    try {
                        // Only the first trigger item is read. Its params give cron, cronType and
                        // timezoneID, matching the single timer trigger that createCloudTimer and
                        // updateCloudTimer send.
                        JSONObject triggers = jsonObject.getJSONObject("triggers");
                        JSONArray items = triggers.getJSONArray("items");
                        timeCloudInfoBean.setDisableCancel(jsonObject.getBoolean("disableCancel"));
                        timeCloudInfoBean.setEditable(jsonObject.getBoolean("editable"));
                        timeCloudInfoBean.setCron(items.getJSONObject(0).getJSONObject("params").getString("cron"));
                        timeCloudInfoBean.setCronType(items.getJSONObject(0).getJSONObject("params").getString("cronType"));
                        timeCloudInfoBean.setTimezoneID(items.getJSONObject(0).getJSONObject("params").getString("timezoneID"));
                        JSONArray actions = jsonObject.getJSONArray("actions");
                        // Likewise, only the first action is read, and all the property details
                        // come from its params object.
                        timeCloudInfoBean.setIdentifier(actions.getJSONObject(0).getJSONObject("params").getString("identifier"));
                        timeCloudInfoBean.setLocalizedProductName(actions.getJSONObject(0).getJSONObject("params").getString("localizedProductName"));
                        timeCloudInfoBean.setLocalizedPropertyName(actions.getJSONObject(0).getJSONObject("params").getString("localizedPropertyName"));
                        timeCloudInfoBean.setDeviceNickName(actions.getJSONObject(0).getJSONObject("params").getString("deviceNickName"));
                        timeCloudInfoBean.setPropertyValue(actions.getJSONObject(0).getJSONObject("params").getInt("propertyValue"));
                        timeCloudInfoBean.setProductKey(actions.getJSONObject(0).getJSONObject("params").getString("productKey"));
                        timeCloudInfoBean.setDeviceName(actions.getJSONObject(0).getJSONObject("params").getString("deviceName"));
                        timeCloudInfoBean.setPropertyName(actions.getJSONObject(0).getJSONObject("params").getString("propertyName"));
                        timeCloudInfoBean.setProductImage(actions.getJSONObject(0).getJSONObject("params").getString("productImage"));
                        timeCloudInfoBean.setLocalizedCompareValueName(actions.getJSONObject(0).getJSONObject("params").getString("localizedCompareValueName"));
                        JSONObject propertyItems = actions.getJSONObject(0).getJSONObject("params").getJSONObject("propertyItems");
                        // propertyItems is looked up by the identifier read just above, so
                        // identifierValue depends on setIdentifier running first; for example,
                        // identifier "bs" reads propertyItems.getInt("bs").
                        timeCloudInfoBean.setIdentifierValue(propertyItems.getInt(timeCloudInfoBean.getIdentifier()));
                        // Any missing field calls back with status 1. The same happens for a
                        // non-200 code, odd data or a transport failure.
                        callBack1.listener(timeCloudInfoBean, 0);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e("云端定时16", "e1=" + e1.toString());
                        callBack1.listener(timeCloudInfoBean, 1);
                    }

                } else {

                    Log.e("云端定时16", "e=" + e.toString());
                    callBack1.listener(timeCloudInfoBean, 1);
                }


            }
        });
    }


    /**
     * 创建设备的云端定时
     */
    public static final String URL_17 = "/scene/timing/create";

    /**
     * Creates an enabled cloud timer for a device, made of one cron trigger and one setProperty
     * action, sent to URL_17 with API version 1.0.2. The listener gets "" with status 0 on
     * success.
     */
    public static void createCloudTimer(String iotId, TimeInfoBean timeInfoBean, String productKey, CallBack1<String> callBack1) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("enable", true);
        // The scene name joins the logged-in user's phone field and the current time in
        // milliseconds with "+", so timers made at different moments get different names.
        map.put("name", LoginBusiness.getUserInfo().userPhone + "+" + TimeUtil.getCurrentTimeMillis());
        map.put("icon", "https://g.aliplus.com/scene_icons/default.png");
        Map<String, Object> triggers = new HashMap<>();

        List<Object> itemlist = new ArrayList();
        Map<String, Object> item = new HashMap<>();
        Map<String, Object> itemparams = new HashMap<>();
        // The cron string comes from the bean, marked as quartz_cron with the fixed timezone ID
        // Asia/Shanghai.
        itemparams.put("cron", timeInfoBean.getCronStr());
        itemparams.put("cronType", "quartz_cron");
        itemparams.put("timezoneID", "Asia/Shanghai");
        item.put("params", itemparams);
        item.put("uri", "trigger/timer");
        item.put("status", 1);
        itemlist.add(item);


        // triggers wraps the single timer item under logical/or with empty params;
        // queryCloudTimerInfo reads back only this first item.
        triggers.put("params", new HashMap<>());
        triggers.put("items", itemlist);
        triggers.put("uri", "logical/or");


        map.put("triggers", triggers);
        ArrayList<Map<String, Object>> actionsList = new ArrayList<Map<String, Object>>();

        Map<String, Object> actionsMap = new HashMap();
        actionsMap.put("iotId", iotId);

        Map<String, Object> paramsMap = new HashMap();
        // The action compares with == against compareValue 0 and sets the chosen property to
        // propertyValue.
        paramsMap.put("compareValue", 0);
        paramsMap.put("iotId", iotId);
        // Type 0 devices are switched through CircuitBreakerReclosingState. Every other type uses
        // "bs". The same choice must be kept in updateCloudTimer so that edits target the same property.
        if (DeviceTypePara.getParaType(productKey) == 0) {
            paramsMap.put("propertyName", "CircuitBreakerReclosingState");
        } else {
            paramsMap.put("propertyName", "bs");
        }

        // The bean's action value is sent unchanged as propertyValue.
        int actionValue = timeInfoBean.getActionValue();
        paramsMap.put("propertyValue", actionValue);
        Map<String, Object> compareType = new HashMap<>();
        compareType.put("i18nKey", "scene.common.compareType.equal");
        compareType.put("type", "==");
        paramsMap.put("compareType", compareType);

        actionsMap.put("params", paramsMap);
        actionsMap.put("uri", "action/device/setProperty");
        actionsMap.put("status", 1);

        actionsList.add(actionsMap);

        map.put("actions", actionsList);

        getData(map, QueryUitls.URL_17, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("删除定时任务", "code=" + code + "----localizeMsg=" + localizeMsg);

                    // The outcome is judged only by an empty localized message; a non-empty
                    // message goes to the listener with status 1.
                    boolean equals = localizeMsg.equals("");
                    if (equals) {//成功
                        callBack1.listener("", 0);

                    } else {//有问题
                        callBack1.listener(localizeMsg, 1);

                    }


                } else {
                    callBack1.listener("", 1);
                }


            }
        });
    }

    /**
     * 删除设备的云端定时
     */
    public static final String URL_18 = "/scene/timing/delete";

    /**
     * Deletes one cloud timer by sceneId and reports the same way as createCloudTimer: "" with
     * status 0 for an empty message, the message with status 1 otherwise, and "" with status 1 on
     * a transport failure.
     */
    public static void deleteCloudTimer(String iotId, String sceneId, CallBack1<String> callBack1) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("sceneId", sceneId);

        getData(map, QueryUitls.URL_18, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("删除定时任务", "code=" + code + "----localizeMsg=" + localizeMsg);

                    boolean equals = localizeMsg.equals("");
                    if (equals) {//成功
                        callBack1.listener("", 0);
                    } else {//有问题
                        callBack1.listener(localizeMsg, 1);
                    }

                } else {
                    callBack1.listener("", 1);
                }


            }
        });
    }

    /**
     * 切换定时开关
     */
    public static void editCloudTime(String iotId, TimeInfoBean timeInfoBean, String productKey, CallBack1<String> callBack1) {
        // The switch flips before the request: 1 becomes 0 and any other value becomes 1, so 0 → 1
        // and 2 → 1. The passed bean keeps the new value even if the update later fails.
        int newTimer_switch = timeInfoBean.getTimer_switch();
        timeInfoBean.setTimer_switch(newTimer_switch == 1 ? 0 : 1);
        updateCloudTimer(iotId, timeInfoBean, productKey, callBack1);
    }

    /**
     * 编辑云端定时
     */
    public static final String URL_19 = "/scene/timing/update";

    /**
     * Rebuilds the whole scene from the bean and sends it to URL_19. sceneId, name, cron and
     * action value all come from timeInfoBean.
     */
    public static void updateCloudTimer(String iotId, TimeInfoBean timeInfoBean, String productKey, CallBack1<String> callBack1) {
        Log.e("开启或者关闭定时任务", "iotId=" + iotId + "--sceneId=" + timeInfoBean.getSceneId() + "--enable=" + timeInfoBean.getTimer_switch() + "--cron=" + timeInfoBean.getCronStr() + "--propertyName=CircuitBreakerReclosingState--propertyValue=" + timeInfoBean.getActionValue() + "--name=" + timeInfoBean.getSceneName());
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("sceneId", timeInfoBean.getSceneId());
        // enable is true only for timer_switch 1; 0 or any other number sends false.
        map.put("enable", timeInfoBean.getTimer_switch() == 1);
        map.put("name", timeInfoBean.getSceneName());
        map.put("icon", "https://g.aliplus.com/scene_icons/default.png");
        Map<String, Object> triggers = new HashMap<>();

        List<Object> itemlist = new ArrayList();
        Map<String, Object> item = new HashMap<>();
        Map<String, Object> itemparams = new HashMap<>();
        itemparams.put("cron", timeInfoBean.getCronStr());
        itemparams.put("cronType", "quartz_cron");
        itemparams.put("timezoneID", "Asia/Shanghai");
        item.put("params", itemparams);
        item.put("uri", "trigger/timer");
        item.put("status", 1);
        itemlist.add(item);


        triggers.put("params", new HashMap<>());
        triggers.put("items", itemlist);
        triggers.put("uri", "logical/or");


        map.put("triggers", triggers);
        ArrayList<Map<String, Object>> actionsList = new ArrayList<Map<String, Object>>();

        Map<String, Object> actionsMap = new HashMap();
        actionsMap.put("iotId", iotId);

        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("compareValue", 0);
        paramsMap.put("iotId", iotId);
        // This must match createCloudTimer's choice, so the updated action keeps targeting the same property.
        if (DeviceTypePara.getParaType(productKey) == 0) {
            paramsMap.put("propertyName", "CircuitBreakerReclosingState");
        } else {
            paramsMap.put("propertyName", "bs");
        }

        int actionValue = timeInfoBean.getActionValue();
        paramsMap.put("propertyValue", actionValue);
        Map<String, Object> compareType = new HashMap<>();
        compareType.put("i18nKey", "scene.common.compareType.equal");
        compareType.put("type", "==");
        paramsMap.put("compareType", compareType);

        actionsMap.put("params", paramsMap);
        actionsMap.put("uri", "action/device/setProperty");
        actionsMap.put("status", 1);

        actionsList.add(actionsMap);

        map.put("actions", actionsList);

        getData(map, QueryUitls.URL_19, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("开启或者关闭定时任务", "code=" + code + "----localizeMsg=" + localizeMsg);

                    boolean equals = localizeMsg.equals("");
                    if (equals) {//成功
                        callBack1.listener("", 0);

                    } else {//有问题
                        callBack1.listener(localizeMsg, 1);

                    }
                } else {
                    callBack1.listener("", 1);
                }

            }
        });
    }

    /**
     * 意见反馈
     */
    public static final String URL_20 = "/feedback/add";

    /**
     * Sends user feedback with the phone's Android release, its model and the app's version name,
     * plus the type and content given by the caller.
     */
    public static void addFeedback(Context context, int type, String content, CallBack1<String> callBack) {
        PackageInfo packageInfo = null;
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo on the app's own package supplies versionName; flags 0 asks for no
            // extra package data.
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        Log.e("意见反馈", "" + Build.VERSION.RELEASE + "--" + Build.BRAND + "--" + Build.MODEL + packageInfo.versionName);
        Map<String, Object> map = new HashMap<>();
        map.put("mobileSystem", "Android:" + Build.VERSION.RELEASE);
        map.put("appVersion", packageInfo.versionName);
        map.put("type", type);

        // productKey, iotId, topic and devicename are fixed values here, not taken from the
        // arguments.
        map.put("productKey", "a14RgBqVG2p");
        map.put("content", content);
        map.put("iotId", "RORZQOMBApEAH4ViV6kY000100");
        map.put("mobileModel", Build.MODEL);
        map.put("topic", "意见反馈主题");
        // The contact is the phone field of the logged-in user from LoginBusiness.
        map.put("contact", LoginBusiness.getUserInfo().userPhone);
        map.put("devicename", "sample_M26");


        getData(map, QueryUitls.URL_20, "1.0.1", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    Log.e("意见反馈", "code=" + code + "----localizeMsg=" + localizeMsg);

                    // As in the timer calls, only an empty localized message counts as success;
                    // the response code is not checked.
                    boolean equals = localizeMsg.equals("");
                    if (equals) {//成功
                        callBack.listener("", 0);

                    } else {//有问题
                        callBack.listener(localizeMsg, 1);

                    }


                } else {
                    callBack.listener("", 1);
                }


            }
        });
    }


    /**
     * URL_21 is the product-list path used by queryProductList.
     */
    public static final String URL_21 = "/thing/productInfo/getByAppKey";

    public static final String URL_22 = "/thing/extended/property/set";

    public static final String URL_23 = "/thing/extended/property/get";

    /**
     * 注销账号
     */
    public static final String URL_24 = "/account/unregister";

    /**
     * 注销账号
     */
    public static void unregisterAccount(CallBack1<String> callback) {
        // Deletes the logged-in account. The request sends no parameters and uses API version
        // 1.0.6.
        Map<String, Object> maps = new HashMap<>();

        getData(maps, QueryUitls.URL_24, "1.0.6", new BaseModel.ali() {
            @Override
            public void back(IoTResponse response, Exception e) {
                if (response != null) {
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    // Only the localized message decides: an empty one means success with "", and
                    // anything else goes to the listener with status 1.
                    boolean equals = localizeMsg.equals("");
                    if (!equals) {
                        callback.listener(localizeMsg, 1);
                    } else {
                        callback.listener("", 0);
                    }
                } else {
                    callback.listener("", 1);
                }
            }
        });
    }

    /**
     * Default-version overload: every call that gives no explicit version uses 1.0.2.
     */
    private static void getData(Map<String, Object> maps, String url, BaseModel.ali back) {
        getData(maps, url, "1.0.2", back);
    }

    /**
     * 发送 IoT 网关请求，结果通过 back 回调
     */
    public static void getData(Map<String, Object> maps, String url, String apiVersion, BaseModel.ali back) {

        // Each parameter is logged with its key before sending, so the log shows the exact map
        // handed to the builder.
        for (String key : maps.keySet()) {
            Log.e("请求返回原始结果", key + "=" + maps.get(key));
        }


        // The request targets the given path over HTTPS with the given API version and the iotAuth
        // authentication type.
        IoTRequestBuilder builder = new IoTRequestBuilder().setPath(url).setScheme(Scheme.HTTPS).setApiVersion(apiVersion).setAuthType("iotAuth");
        builder.setParams(maps);

        IoTRequest request = builder.build();
        // A client is obtained from a new IoTAPIClientFactory on every call; nothing is cached in
        // this class.
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        // The reply is delivered through one of the two callbacks below, and each of them forwards
        // to back once.
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                Log.e("请求返回原始结果", url + "---e=" + e.toString());
                // Failures reach back with a null response and the client's exception. Every
                // callback in this class treats a null response as the failure case.
                back.back(null, e);

            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                // String.valueOf lets a null data field be logged as "null".
                Log.e("请求返回原始结果", url + "---response=" + response.getId() + ":" + String.valueOf(response.getData()));
                // Successful replies pass a new, empty Exception instead of null, so callbacks
                // must decide success from the response, never from whether e is null.
                back.back(response, new Exception());
            }
        });


    }
}
