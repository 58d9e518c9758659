/*
 * Wraps the scene endpoints of the IoT API gateway (create, list, enable or disable, fire, detail,
 * linkable devices, delete and update) as static calls. Each call puts its arguments into a
 * parameter map and hands it to getData with a path and an API version. getData sends the request
 * asynchronously and forwards the outcome to a BaseModel.ali callback, passing a null response
 * when the request fails. Each wrapper's callback then checks for a 200 code and a JSONObject
 * payload and reports to the caller's CallBack1, whose int argument carries a status or count that
 * differs per method. No state is kept between calls.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene;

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
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.BaseModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.Scene01;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneDevice;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utiles {

    /**
     * Gateway paths for the scene endpoints; each wrapper pairs its path with its own API version:
     * 1.0.5 for create, list, detail and update, 1.0.0 for switch, and 1.0.2 for fire, linkable
     * devices and delete.
     */
    public static final String URL_1_1 = "/scene/create";
    public static final String URL_2 = "/scene/list/get";
    public static final String URL_3 = "/living/scene/switch";
    public static final String URL_4 = "/scene/fire";
    public static final String URL_5 = "/scene/info/get";
    public static final String URL_6 = "/scene/thing/list";
    public static final String URL_7 = "/scene/delete";
    public static final String URL_8 = "/scene/update";


    /**
     * 场景创建
     */
    public static void createScene(Map<String, Object> maps, CallBack1<String> callBack1) {
        // The JSONObject is built from the same map only to log the request body; getData receives
        // the original map.
        JSONObject jsonObject = new JSONObject(maps);
        Log.e("get1", "" + jsonObject.toString());
        // Reports through callBack1 with an empty string and a status: 0 when the gateway answers
        // with code 200, and 1 for any other code or when the request failed and the response is
        // null. Any payload is inspected only after the callback has already fired.
        getData(maps, URL_1_1, "1.0.5", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                if (ioTResponse != null) {
                    int code = ioTResponse.getCode();
                    String localizeMsg = ioTResponse.getLocalizedMsg();
                    if (localizeMsg.equals("")) {

                    }
                    if (code != 200) {
                        callBack1.listener("",1);
                        return;
                    }
                    callBack1.listener("",0);
                    Object data = ioTResponse.getData();
                    if (data == null) return;
                    if (!(data instanceof JSONObject)) return;
                    JSONObject json = (JSONObject) data;
                } else {
                    callBack1.listener("",1);
                }
            }
        });
    }

    /**
     * 场景列表获取
     */
    public static void queryScenes(int sceneType, CallBack1<List<Scene01>> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        // groupId is sent as the decimal text of sceneType, so a sceneType of 1 becomes "1". Only
        // page 1, with up to 50 scenes, is requested, so any further scenes are not fetched.
        maps.put("groupId", sceneType+"");
        maps.put("pageNo", 1);
        maps.put("pageSize", 50);

        getData(maps, URL_2, "1.0.5", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                if (ioTResponse != null) {
                    int code = ioTResponse.getCode();
                    boolean aBoolean = ioTResponse.getLocalizedMsg().equals("");
                    // A non-200 code, a missing payload or a payload that is not a JSONObject ends
                    // the callback without calling callBack1, so in those cases the caller
                    // receives no result.
                    if (code != 200) return;
                    Object data = ioTResponse.getData();
                    if (data == null) return;
                    if (!(data instanceof JSONObject)) return;
                    Log.e("get2", "data=" + ((JSONObject) data).toString());
                    JSONObject json = (JSONObject) data;
                    try {
                        // The scenes array is taken with org.json and re-serialised so fastjson
                        // can map each element onto Scene01. The int passed on is the list size,
                        // so three scenes yield listener(list, 3).
                        List<Scene01> scenes = JSON.parseArray(json.getJSONArray("scenes").toString(), Scene01.class);
                        callBack1.listener(scenes,scenes.size());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                         // A missing scenes key lands here and reports an empty list with 0, the
                         // same pair a failed request reports below.
                         callBack1.listener(new ArrayList<Scene01>(),0);
                    }

                }else {
                    callBack1.listener(new ArrayList<Scene01>(),0);
                }
            }
        });
    }

    /**
     * 场景启动/停用接口
     */
    public static void switchScene(String sceneId, boolean b , CallBack1<String> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("sceneId", sceneId);
        // b is sent unchanged as the enable flag alongside the scene id.
        maps.put("enable", b);

        getData(maps, URL_3, "1.0.0", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                if (ioTResponse != null) {
                    int code = ioTResponse.getCode();
                    String aBoolean = ioTResponse.getLocalizedMsg();
                   // Unlike createScene, the raw response code is passed through: 200 on success, and 0
                   // only when the request itself failed.
                   callBack1.listener("",code);
                }else {
                   callBack1.listener("",0);
                }
            }
        });
    }

    /**
     * 执行场景
     */
    public static void fireScene(String sceneId) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("sceneId", sceneId);

        // No callback is taken, so the caller is not told whether firing succeeded; the response
        // is only checked and then dropped.
        getData(maps, URL_4, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                if (ioTResponse != null) {
                    int code = ioTResponse.getCode();
                    boolean aBoolean = ioTResponse.getLocalizedMsg().equals("");
                    if (code != 200) return;
                    Object data = ioTResponse.getData();
                    if (data == null) return;
                    if (!(data instanceof JSONObject)) return;


                }
            }
        });
    }

    /**
     * 获取场景详情
     */
    public static void querySceneInfo(String sceneId,String groupId, CallBack1<SceneInfo> callback) {
        Log.e("get5", "sceneId=" + sceneId);
        Map<String, Object> maps = new HashMap<>();
        maps.put("sceneId", sceneId);
        // groupId is added only when it is neither null nor empty, so passing "" sends sceneId
        // alone.
        if (groupId!=null&&!groupId.equals("")) {
            maps.put("groupId", groupId);
        }

        getData(maps, URL_5, "1.0.5", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                if (ioTResponse != null) {
                    int code = ioTResponse.getCode();
                    String aBoolean = ioTResponse.getLocalizedMsg();
                    // As in queryScenes, a non-200 code, a null payload or a non-object payload
                    // returns without calling callback.
                    if (code != 200) return;
                    Object data = ioTResponse.getData();
                    if (data == null) return;
                    if (!(data instanceof JSONObject)) return;

                    JSONObject j = (JSONObject) data;

                    // sceneId comes from the argument rather than the payload, while the remaining
                    // scalar fields are read from the payload below. A missing field throws
                    // JSONException and skips the rest of this try block.
                    SceneInfo sceneInfo = new SceneInfo();
                    sceneInfo.setSceneId(sceneId);

                    //条件
                    List<SceneDevice> devices = null;
                    try {
                        Log.e("get5","data场景测试="+data);
                        sceneInfo.setMode(j.getString("mode"));
                        sceneInfo.setValid(j.getBoolean("valid"));
                        sceneInfo.setSceneType(j.getString("sceneType"));
                        sceneInfo.setEnable(j.getBoolean("enable"));
                        sceneInfo.setName(j.getString("name"));
                        sceneInfo.setIcon(j.getString("icon"));
                        sceneInfo.setIconColor(j.getString("iconColor"));

                        // devices is created only after all scalar fields are read, so an
                        // exception on any of them leaves the condition list null. An exception
                        // partway through the loop leaves the list holding only the entries parsed
                        // so far.
                        JSONArray json = j.getJSONArray("caConditionsJson");
                        devices = new ArrayList<>();
                        for (int i = 0; i < json.length(); i++) {
                            SceneDevice device = new SceneDevice();
                            // false marks a device loaded from an existing scene; querySceneDevices sets true
                            // for devices offered when building one.
                            device.setNewCreater(false);

                            // Each element is read as a string and parsed again into its own
                            // object, whose status sits at the top level and whose device fields
                            // sit under params.
                            String caConditionsJson = json.getString(i);
                            JSONObject caConditionsJsonJson = new JSONObject(caConditionsJson);
                            JSONObject jsonJSONObject = caConditionsJsonJson.getJSONObject("params");

                            device.setStatus(caConditionsJsonJson.getInt("status"));

                            device.setIotId(jsonJSONObject.getString("iotId"));
                            device.setProductKey(jsonJSONObject.getString("productKey"));
                            device.setNickName(jsonJSONObject.getString("deviceNickName"));
                            device.setDeviceName(jsonJSONObject.getString("deviceName"));
                            device.setParName(jsonJSONObject.getString("identifier"));
                            device.setValue(jsonJSONObject.getString("compareValue"));
                            // The display label depends on identifier. For bs, a compareValue of
                            // "0" picks the first fixed label and any other value, e.g. "1", picks
                            // the second. btn always gets one fixed label, while
                            // CircuitBreakerReclosingState and every other identifier use
                            // localizedCompareValueName.
                            if (device.getParName().equals("bs")) {
                                if (device.getValue().equals("0")) {
                                    device.setValueStr("分闸");
                                } else {
                                    device.setValueStr("合闸");
                                }
                            }else if ("CircuitBreakerReclosingState".equals(device.getParName())) {
                                device.setValueStr(jsonJSONObject.getString("localizedCompareValueName"));
                            } else if ("btn".equals(device.getParName())) {
                                device.setValueStr("报警信号");
                            } else {
                                device.setValueStr(jsonJSONObject.getString("localizedCompareValueName"));
                            }
                            device.setImage(jsonJSONObject.getString("productImage"));
                            // Type 1 marks a condition entry; the action loop below sets 2 on the
                            // same SceneDevice class.
                            device.setType(1);
                            devices.add(device);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e("get5"," 1 JSONExceptio= "+e1.toString());
                    }
                    sceneInfo.setCondition(devices);

                    //执行

                    List<SceneDevice> resultDevice = null;
                    try {
                        // Actions are parsed the same way from actionsJson in a separate try
                        // block, so a failed condition list does not stop the actions from
                        // loading, and the reverse.
                        JSONArray actionsJson = j.getJSONArray("actionsJson");
                        resultDevice = new ArrayList<>();
                        for (int i = 0; i < actionsJson.length(); i++) {
                            SceneDevice device = new SceneDevice();
                            device.setNewCreater(false);

                            String jsons = actionsJson.getString(i);
                            JSONObject a = new JSONObject(jsons);
                            JSONObject p = a.getJSONObject("params");

                            device.setStatus(a.getInt("status"));

                            device.setIotId(p.getString("iotId"));
                            device.setProductKey(p.getString("productKey"));
                            device.setNickName(p.getString("deviceNickName"));
                            device.setDeviceName(p.getString("deviceName"));
                            device.setParName(p.getString("identifier"));
                            device.setValue(p.getString("compareValue"));
                            if (device.getParName().equals("bs")) {
                                if (device.getValue().equals("0")) {
                                    device.setValueStr("分闸");
                                } else {
                                    device.setValueStr("合闸");
                                }
                            }else if ("CircuitBreakerReclosingState".equals(device.getParName())) {
                                device.setValueStr(p.getString("localizedCompareValueName"));
                            } else if ("btn".equals(device.getParName())) {
                                device.setValueStr("报警信号");
                            } else {

                                device.setValueStr(p.getString("localizedCompareValueName"));
                            }
                            device.setImage(p.getString("productImage"));
                            device.setType(2);
                            resultDevice.add(device);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e("get5"," 2JSONException="+e1.toString());
                    }
                    sceneInfo.setAction(resultDevice);
                   // The callback carries 0 here even when one or both lists failed to parse and
                   // are null or partial.
                   callback.listener(sceneInfo,0);

                }else {
                    // A failed request yields an empty SceneInfo, also with 0, so in this method
                    // the int does not separate success from failure.
                    callback.listener(new SceneInfo(),0);
                }

            }
        });

    }

    /**
     * 获取联动的设备
     */
    public static void querySceneDevices(int flowType,CallBack1<List<SceneDevice>> callBack1) {
        Map<String, Object> maps = new HashMap<>();
        // Only page 1, with up to 100 devices, is requested. This endpoint names its page field
        // pageNum, where queryScenes uses pageNo.
        maps.put("flowType",flowType);
        maps.put("pageNum", 1);
        maps.put("pageSize", 100);
        getData(maps, URL_6, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                if (ioTResponse != null) {
                    int code = ioTResponse.getCode();
                    String aBoolean = ioTResponse.getLocalizedMsg();
                    if (code != 200) return;
                    Object data = ioTResponse.getData();
                    if (data == null) return;
                    if (!(data instanceof JSONObject)) return;
                    JSONObject jb = (JSONObject) data;
                    Log.e("场景",""+jb.toString());
                    try {
                        JSONArray json = jb.getJSONArray("data");
                        List<SceneDevice> devices = new ArrayList<>();
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject self = json.getJSONObject(i);
                            SceneDevice device = new SceneDevice();
                            // true marks a device offered for building a scene. Only the identity
                            // fields and image are filled here, leaving status, identifier, value
                            // and type unset.
                            device.setNewCreater(true);
                            device.setDeviceName(self.getString("deviceName"));
                            device.setImage(self.getString("image"));
                            device.setIotId(self.getString("iotId"));
                            device.setNickName(self.getString("nickName"));
                            device.setProductKey(self.getString("productKey"));
                            devices.add(device);
                        }
                        // Status is 0 on success and 1 on a parse failure or a failed request. A
                        // non-200 code or a non-object payload gives no callback at all.
                        callBack1.listener(devices, 0);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e("场景",""+e1.toString());
                        callBack1.listener(new ArrayList<SceneDevice>(), 1);
                    }
                }else {
                    callBack1.listener(new ArrayList<SceneDevice>(), 1);
                }
            }
        });
    }

    /**
     * 删除场景
     */
    public static void deleteScene(String sceneId, CallBack1<String> listCallBack1) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("sceneId", sceneId);
        getData(maps, URL_7, "1.0.2", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                if (ioTResponse != null) {
                    int code = ioTResponse.getCode();
                    // deleteScene reports 0 on a 200 code and 1 on any other code or on a failed
                    // request.
                    if (code != 200) {
                       listCallBack1.listener("",1);
                        return;
                    }
                    listCallBack1.listener("",0);
                    Object data = ioTResponse.getData();
                    if (data == null) return;
                    if (!(data instanceof JSONObject)) return;

                }else {
                  listCallBack1.listener("",1);
                }
            }
        });
    }

    /**
     * 修改场景
     */
    public static void updateScene(Map<String, Object> maps, CallBack1<String> callBack1) {
        // As in createScene, the map is serialised only for logging and is sent as it is, so the
        // caller supplies the full update body.
        JSONObject jsonObject = new JSONObject(maps);
        Log.e("get8", "" + jsonObject.toString());
        getData(maps, URL_8, "1.0.5", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                if (ioTResponse != null) {
                    int code = ioTResponse.getCode();
                    String localizeMsg = ioTResponse.getLocalizedMsg();
                    if (localizeMsg.equals("")) {

                    }
                    // Same convention as createScene: 0 on a 200 code, 1 otherwise.
                    if (code != 200) {
                        callBack1.listener("",1);
                        return;
                    }
                    callBack1.listener("",0);
                    Object data = ioTResponse.getData();
                    if (data == null) return;
                    if (!(data instanceof JSONObject)) return;
                    JSONObject jsonObject = (JSONObject) data;
                } else {
                    callBack1.listener("",1);
                }
            }
        });
    }


    /**
     * Shared transport for every wrapper. It builds an HTTPS request with the given path, API
     * version, iotAuth authentication and the map as parameters, then sends it asynchronously, so
     * each public method returns before its callback runs.
     */
    public static void getData(Map<String, Object> mapData, String url, String version, BaseModel.ali callback) {

        LoginBusiness.isLogin();

        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setPath(url)
                .setScheme(Scheme.HTTPS)
                .setApiVersion(version)
                .setAuthType("iotAuth")
                .setParams(mapData);

        IoTRequest request = builder.build();
        // A client is obtained from the factory on each call rather than held in a field.
        IoTAPIClient tmpapiClient = new IoTAPIClientFactory().getClient();
        tmpapiClient.send(request, new IoTCallback() {

            @Override
            public void onFailure(IoTRequest request, Exception e) {
                // Failure is signalled by a null response, and the wrappers branch on that null
                // rather than on the exception.
                callback.back(null, e);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                // A successful response is paired with a fresh Exception, so the second argument
                // is never null and cannot be used to detect failure.
                callback.back(response, new Exception());
            }
        });

    }

}
