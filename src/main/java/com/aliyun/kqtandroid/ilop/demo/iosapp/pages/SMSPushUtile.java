/*
 * Sends maps keyed mostly by device name and phone to named backend endpoints through one shared
 * UtilHttp, then turns each JSON reply into a value plus an int status for a CallBack1. Every
 * request method follows the same order: a flag check after LoginBusiness.isLogin, lazy creation
 * of utilHttp, setCS, registering an anonymous listener, filling the parameter map, then get with
 * the endpoint name. Replies are parsed with org.json; add, padd and pset only log their replies
 * and take no callback. All methods share the single utilHttp field, so one instance sends all of
 * its requests through the same UtilHttp object.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages;

import android.content.Context;
import android.util.Log;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.AppVersionBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.UtilHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSPushUtile {
    /**
     * Gates add, query, control, fyStart and fyCHONGZHI; when false those methods return at once
     * without sending anything or invoking their callback.
     */
    public boolean isFabu = true;
    /**
     * Gates padd, the networked pquery overloads, pset, queryTime, setTime, timeQueryEle,
     * getAppVersion and setAppVersion in the same way: false means no request and no callback.
     */
    public boolean isFabu1 = true;

    /**
     * Created by the first request method to run and reused by every later one; each method
     * registers its own listener on it just before its get call.
     */
    private UtilHttp utilHttp;

    /**
     * 绑定
     */
    public void add(Context context, String deviceName, String phone) {
        {
            // Sends deviceName and phone to bangDingApp. The reply is only logged and there is no
            // callback, so a caller cannot tell success from failure.
            LoginBusiness.isLogin();
            if (!isFabu) return;//禁止
        }
        Log.e("SMSPushUtile1", "json=deviceName" + deviceName + ";phone=" + phone);
        // This null check, repeated in every method, keeps one UtilHttp per SMSPushUtile; setCS is
        // then called before each request.
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("SMSPushUtile1", "json=error" + json);
            }

            @Override
            public void success(String json) {
                Log.e("SMSPushUtile1", "json=" + json);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        map.put("phone", phone);
        utilHttp.get(context, map, "bangDingApp");
    }

    /**
     * 查询是否开启短信告警
     */
    public void query(Context context, String deviceName, String phone, CallBack1<String> callBack1) {
        {
            // Reports through callBack1 as (key, int): ("state", server state) when code is 200; a
            // different code, a transport error or unreadable JSON all give ("error", 2). For
            // example {"code":200,"state":1} gives ("state", 1).
            LoginBusiness.isLogin();
            if (!isFabu) return;//禁止
        }
        Log.e("SMSPushUtile2", "json=deviceName" + deviceName + ";phone=" + phone);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("SMSPushUtile2", "json=error" + json);
                callBack1.listener("error", 2);
            }

            @Override
            public void success(String json) {
                Log.e("SMSPushUtile2", "json=" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A reply lacking an int code or an int state throws JSONException and ends in
                    // the catch below, with the same ("error", 2).
                    if (jsonObject.getInt("code") == 200) {
                        callBack1.listener("state", jsonObject.getInt("state"));
                    } else {
                        callBack1.listener("error", 2);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("SMSPushUtile2", "json=e" + e.toString());
                    callBack1.listener("error", 2);
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        map.put("phone", phone);
        utilHttp.get(context, map, "queryAppState");
    }

    /**
     * 开启或者关闭短信告警
     */
    public void control(Context context, String deviceName, String phone, String state, CallBack1<String> callBack1) {
        {
            // Sends state as given, as text, to updateBangdingState. Only code 200 gives ("state",
            // 0); any other code, a transport error or a parse failure gives ("error", 1). The new
            // state itself is never echoed back.
            LoginBusiness.isLogin();
            if (!isFabu) return;//禁止
        }
        Log.e("SMSPushUtile3", "json=deviceName" + deviceName + ";phone=" + phone + ";state=" + state);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("SMSPushUtile3", "json=error" + json);
                callBack1.listener("error", 1);
            }

            @Override
            public void success(String json) {
                Log.e("SMSPushUtile3", "json=" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 200) {
                        callBack1.listener("state", 0);
                    } else {
                        callBack1.listener("error", 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("SMSPushUtile3", "json=e" + e.toString());
                    callBack1.listener("error", 1);
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        map.put("phone", phone);
        map.put("state", state);
        utilHttp.get(context, map, "updateBangdingState");

    }


    /**
     * 查询短信告警剩余时间
     */
    public void fyStart(Context context, String deviceName, String phone, CallBack1<String> callBack) {
        {
            // Results are (time, 0) for code 200, (time, 1) for code 202, and ("", 2) for any
            // other code or unreadable JSON. A transport error gives ("error", 1), which shares
            // status 1 with the 202 case, so callers must check the string to tell them apart.
            LoginBusiness.isLogin();
            if (!isFabu) return;//禁止
        }

        Log.e("SMSPushUtile4", "json=deviceName" + deviceName + "---phone=" + phone);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("SMSPushUtile4", "json=error" + json);
                callBack.listener("error", 1);
            }

            @Override
            public void success(String json) {
                Log.e("SMSPushUtile4", "json=" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 200) {
                        callBack.listener(jsonObject.getString("time"), 0);
                    } else {
                        if (jsonObject.getInt("code") == 202) {
                            callBack.listener(jsonObject.getString("time"), 1);
                            // This return keeps the 202 case from also reaching the ("", 2) report
                            // below.
                            return;
                        }
                        callBack.listener("", 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("SMSPushUtile4", "json=e" + e.toString());
                    callBack.listener("", 2);
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        map.put("phone", phone);
        utilHttp.get(context, map, "querySMSTime");
    }

    /**
     * 重置短信告警时间
     */
    public void fyCHONGZHI(Context context, String deviceName, String phone, String time, CallBack1<String> callBack2) {
        {
            // Sends time to updateSMSTime. Status is 0 for code 200, 1 for code 202 and also for a
            // transport error (string "error" then), 2 for any other code, and 3 when the reply
            // has no int code or is not JSON. It logs nothing before sending.
            LoginBusiness.isLogin();
            if (!isFabu) return;//禁止
        }
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("SMSPushUtile5", "json=error" + json);
                callBack2.listener("error", 1);

            }

            @Override
            public void success(String json) {
                Log.e("SMSPushUtile5", "json=" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 200) {
                        callBack2.listener("", 0);
                    } else {
                        if (jsonObject.getInt("code") == 202) {
                            callBack2.listener("", 1);
                        } else
                            callBack2.listener("", 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("SMSPushUtile5", "json=e" + e.toString());
                    callBack2.listener("", 3);
                }

            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        map.put("phone", phone);
        map.put("time", time);
        utilHttp.get(context, map, "updateSMSTime");

    }


    /**
     * 给指定设备添加角色，或者修改角色
     */
    public void padd(Context context, String deviceName, String phone, String type) {
        {
            // Sends a role number for this phone on this device to setDeviceRole; replies are only
            // logged. type is already a String, so type + "" leaves it unchanged, except that null
            // is sent as the text "null".
            LoginBusiness.isLogin();
            if (!isFabu1) return;//禁止
        }

        Log.e("SMSPushUtile6", "json=deviceName" + deviceName + ";phone=" + phone);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("SMSPushUtile6", "json=error" + json);
            }

            @Override
            public void success(String json) {
                Log.e("SMSPushUtile6", "json=" + json);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        map.put("phone", phone);
        map.put("roleNum", type + "");
        utilHttp.get(context, map, "setDeviceRole");
    }

    /**
     * 查询指定设备上该手机号的角色
     */
    public void pquery(Context context, String deviceName, String phone, CallBack1<String> callBack) {
        // Delegates with no bean and index -1, so every result goes to callBack as (text, int) and
        // the index plays no part.
        pquery(context, deviceName, null, -1, phone, callBack, null);
    }

    /**
     * Has two output modes. With deviceInfoBean non-null, the role goes into setPpp and the bean
     * plus index go to callBack1, which must then be non-null. With deviceInfoBean null, the
     * result goes to callBack as (text, int). The role is 0 on a transport error and 1 for code
     * "201" or an unreadable reply. Otherwise it is data.role converted by TimeUtil.strToLong and
     * cast to int.
     */
    public void pquery(Context context, String deviceName, DeviceInfoBean deviceInfoBean, int index, String phone, CallBack1<String> callBack, CallBack1<DeviceInfoBean> callBack1) {
        {
            LoginBusiness.isLogin();
            if (!isFabu1) return;//禁止
        }

        Log.e("SMSPushUtile", index + "json=deviceName" + deviceName + ";phone=" + phone);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                if (deviceInfoBean != null) {
                    deviceInfoBean.setPpp(0);
                    callBack1.listener(deviceInfoBean, index);
                } else {
                    callBack.listener("0", 0);
                }
                Log.e("SMSPushUtile", "json=error" + json);

            }

            @Override
            public void success(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // code is read with getString, which on Android turns a number into text, so
                    // both a numeric 201 and the string "201" match here.
                    if (jsonObject.getString("code").equals("201")) {
                        if (deviceInfoBean != null) {
                            deviceInfoBean.setPpp(1);
                            callBack1.listener(deviceInfoBean, index);
                        } else {
                            callBack.listener("1", 1);
                        }
                    } else {
                        // Any code other than "201" takes this branch and must carry data.role. If
                        // data or role is missing, the catch reports role 1.
                        String data = jsonObject.getJSONObject("data").getString("role");
                        if (deviceInfoBean != null) {
                            // The cast narrows the long returned by strToLong to an int before it
                            // is stored.
                            deviceInfoBean.setPpp((int) TimeUtil.strToLong(data));
                            callBack1.listener(deviceInfoBean, index);
                        } else {
                            callBack.listener(data, (int) TimeUtil.strToLong(data));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (deviceInfoBean != null) {
                        deviceInfoBean.setPpp(1);
                        callBack1.listener(deviceInfoBean, index);
                    } else {
                        callBack.listener("1", 1);
                    }

                }
                Log.e("SMSPushUtile", "json=" + json);


            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        map.put("phone", phone);
        utilHttp.get(context, map, "queryDeviceRole");
    }

    /**
     * 查询，本账号拥有的所有权限
     */
    public void pquery(Context context, String phone, CallBack1<List<UserDevicePermissions>> callBack) {
        {
            // Fetches every device-role entry for phone from queryDeviceRoleByPhone. callBack gets
            // (list, 0) on success; an empty data array gives an empty list with status 0. A
            // transport error, code "201" or any parse failure gives (empty list, 1).
            LoginBusiness.isLogin();
            if (!isFabu1) return;//禁止
        }

        Log.e("SMSPushUtile7", ";phone=" + phone);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                callBack.listener(new ArrayList<>(), 1);
                Log.e("SMSPushUtile7", "json=error" + json);

            }

            @Override
            public void success(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("201")) {
                        callBack.listener(new ArrayList<>(), 1);
                    } else {
                        JSONArray jsonObject1 = jsonObject.getJSONArray("data");
                        List<UserDevicePermissions> list = new ArrayList<>();
                        // Each element must hold deviceName, roleNum and phone. One bad element
                        // throws and discards the whole list through the catch.
                        for (int i = 0; i < jsonObject1.length(); i++) {
                            JSONObject object = jsonObject1.getJSONObject(i);
                            // UserDevicePermissions is an inner, non-static class, so this
                            // construction binds it to the enclosing SMSPushUtile instance
                            // captured by the listener.
                            UserDevicePermissions userDevicePermissions1 = new UserDevicePermissions();
                            userDevicePermissions1.deviceName = object.getString("deviceName");
                            userDevicePermissions1.roleNum = object.getString("roleNum");
                            userDevicePermissions1.phone = object.getString("phone");
                            list.add(userDevicePermissions1);
                        }
                        callBack.listener(list, 0);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.listener(new ArrayList<>(), 1);
                }
                Log.e("SMSPushUtile7", "json=" + json);


            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        utilHttp.get(context, map, "queryDeviceRoleByPhone");
    }


    /**
     * 设置设备的手机号以及权限
     */
    public void pset(Context context, String deviceName, String phone, int type) {
        {
            // Sends to the same bangDingApp endpoint as add and adds roleNum. The int type becomes
            // text, so 3 is sent as "3". Replies are only logged.
            LoginBusiness.isLogin();
            if (!isFabu1) return;//禁止
        }

        Log.e("SMSPushUtile8", "json=deviceName" + deviceName + ";phone=" + phone);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("SMSPushUtile8", "json=error" + json);
            }

            @Override
            public void success(String json) {
                Log.e("SMSPushUtile8", "json=" + json);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        map.put("phone", phone);
        map.put("roleNum", type + "");
        utilHttp.get(context, map, "bangDingApp");
    }

    /**
     * 查询电量控制：返回 {startTime, endTime}
     */
    public void queryTime(Context context, String phone, String deviceName, CallBack1<String[]> callBack) {
        {
            // Takes phone before deviceName, the reverse of most methods here. The reply's code is
            // not read. If data has startTime and endTime, callBack gets ({startTime, endTime},
            // 0). A missing data object, missing field, unreadable JSON or transport error gives
            // (null, 1).
            LoginBusiness.isLogin();
            if (!isFabu1) return;//禁止
        }

        Log.e("SMSPushUtile8", "json=deviceName" + deviceName + ";phone=" + phone);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("queryTime", "json=error" + json);
                callBack.listener(null, 1);

            }

            @Override
            public void success(String json) {
                Log.e("queryTime", "json=" + json);
                try {
                    JSONObject jsonObject1 = new JSONObject(json);
                    JSONObject jsonObject = jsonObject1.getJSONObject("data");
                    String[] data = {"", ""};
                    data[0] = jsonObject.getString("startTime");
                    data[1] = jsonObject.getString("endTime");


                    // Both times must be non-empty. For example, startTime "" with any endTime
                    // reports (null, 1) and returns before the success logs.
                    if (data[0].equals("") || data[1].equals("")) {
                        callBack.listener(null, 1);
                        return;
                    }
                    Log.e("queryTime", "strings[0]=" + data[0]);
                    Log.e("queryTime", "strings[1]" + data[1]);

                    callBack.listener(data, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.listener(null, 1);
                }


            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        map.put("phone", phone);
        utilHttp.get(context, map, "queryAppEle");
    }


    /**
     * 设置电量控制的 startTime 与 endTime
     */
    public void setTime(Context context, String phone, String deviceName, String startTime, String endTime, CallBack1<String> callBack) {
        {
            // Sends the window to setAppEle. callBack gets ("", 0) for code "200" and ("", 1) for
            // any other code. A transport error or unreadable reply passes null with status 1, so
            // callers that read the string must allow for null.
            LoginBusiness.isLogin();
            if (!isFabu1) return;//禁止
        }

        Log.e("SMSPushUtile8", "json=deviceName" + deviceName + ";phone=" + phone);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("queryTime", "json=error" + json);
                callBack.listener(null, 1);

            }

            @Override
            public void success(String json) {
                Log.e("queryTime", "json=" + json);
                try {
                    JSONObject jsonObject1 = new JSONObject(json);

                    if (jsonObject1.getString("code").equals("200")) {
                        callBack.listener("", 0);
                    } else {
                        callBack.listener("", 1);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.listener(null, 1);
                }


            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        map.put("phone", phone);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        utilHttp.get(context, map, "setAppEle");
    }


    /**
     * 根据时间段查询电量数据
     */

    public void timeQueryEle(Context context, String deviceName, String startTime, String endTime, CallBack1<String[]> callBack) {
        {
            // Queries queryAppEleByTime for the device between startTime and endTime; no phone is
            // sent. The code is not checked: the text of data comes back in a one-element array
            // with status 0. A missing data key, unreadable JSON or a transport error gives (null,
            // 1).
            LoginBusiness.isLogin();
            if (!isFabu1) return;//禁止
        }

        Log.e("SMSPushUtile8", "json=deviceName" + deviceName);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("queryTime", "json=error" + json);
                callBack.listener(null, 1);

            }

            @Override
            public void success(String json) {
                Log.e("queryTime", "json=" + json);
                try {
                    JSONObject jsonObject1 = new JSONObject(json);
                    String data = jsonObject1.getString("data");

                    String[] data1 = {""};
                    data1[0] = "" + data;

                    callBack.listener(data1, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.listener(null, 1);
                }


            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        utilHttp.get(context, map, "queryAppEleByTime");
    }


    /**
     * 获取软件版本数据
     */
    public void getAppVersion(Context context, String appName, CallBack1<AppVersionBean> callBack) {
        {
            // Status 0 comes only with a fully filled AppVersionBean. Every failure still delivers
            // a bean with status 1 whose message says why: the raw error body on a transport
            // error, a fixed note when data is empty, or the exception text on a parse failure.
            LoginBusiness.isLogin();
            if (!isFabu1) return;//禁止
        }
        Log.e("getAppVersion", "json=deviceName" + appName);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("getAppVersion", "json=error" + json);
                AppVersionBean appVersionBean = new AppVersionBean();
                appVersionBean.setMessage(json);
                callBack.listener(appVersionBean, 1);
            }

            @Override
            public void success(String json) {
                Log.e("getAppVersion", "json=" + json);
                try {
                    JSONObject json1 = new JSONObject(json);
                    String data = json1.getString("data");
                    // data is itself JSON text stored as a string, so it is parsed a second time
                    // below. An empty string means nothing is stored for appName.
                    if (data == null || data.equals("")) {
                        AppVersionBean appVersionBean = new AppVersionBean();
                        appVersionBean.setMessage("查询成功，但好像没有设置过数据");
                        callBack.listener(appVersionBean, 1);
                        return;
                    }

                    AppVersionBean appVersionBean = new AppVersionBean();
                    JSONObject json2 = new JSONObject(data);
                    appVersionBean.setAppName(json2.getString("appName"));
                    // appVersionName is a third level of string-encoded JSON holding versionStr,
                    // message and versionId. A missing key or a non-int versionId throws into the
                    // catch.
                    JSONObject json3 = new JSONObject(json2.getString("appVersionName"));
                    appVersionBean.setAppName(json2.getString("appName"));
                    appVersionBean.setVersionStr(json3.getString("versionStr"));
                    appVersionBean.setMessage(json3.getString("message"));
                    appVersionBean.setVersionId(json3.getInt("versionId"));
                    callBack.listener(appVersionBean, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppVersionBean appVersionBean = new AppVersionBean();
                    appVersionBean.setMessage("查询成功,e=" + e.toString());
                    callBack.listener(appVersionBean, 1);
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("appName", appName);
        utilHttp.get(context, map, "queryAppVersion");
    }


    /**
     * 设置软件版本数据
     */
    public void setAppVersion(Context context, String appName, String appVersion, CallBack1<String> callBack) {
        {
            // Sends appVersion under the appVersionName key. getAppVersion parses that key as JSON
            // text with versionStr, message and versionId, so a value meant to be read back there
            // needs that shape. The raw reply body is passed on with status 0 for any reply and 1
            // for a transport error; code is not inspected.
            LoginBusiness.isLogin();
            if (!isFabu1) return;//禁止
        }

        Log.e("getAppVersion", "json=deviceName" + appName);
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setCS();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String json) {
                Log.e("getAppVersion", "json=error" + json);
                callBack.listener(json, 1);
            }

            @Override
            public void success(String json) {
                Log.e("getAppVersion", "json=" + json);
                callBack.listener(json, 0);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("appName", appName);
        map.put("appVersionName", appVersion);
        utilHttp.get(context, map, "setAppVersion");
    }


    /**
     * Holds one entry of the queryDeviceRoleByPhone reply. All three fields are copied as strings,
     * roleNum included, so callers convert roleNum themselves.
     */
    public class UserDevicePermissions {
        public String deviceName;
        public String roleNum;//身份
        public String phone;


    }
}
