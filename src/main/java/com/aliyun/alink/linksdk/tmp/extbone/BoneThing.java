/*
 * Bridges JavaScript calls to device operations on a SerializeDeviceMgr and turns the results back
 * into BoneCallback replies or jsBridge events. Each exported method reads the device id from the
 * "iotId" field, hands the request to the manager with this plugin as owner, and gets the answer
 * asynchronously in an IPanelCallback. Most replies go through onCallback, so the "code" inside
 * the returned JSON decides success or failure. Subscriptions share subFlagMap: subscribeAll turns
 * forwarding on for a device, and unsubscribeAll turns it off again. onDestroy releases the
 * manager.
 */
package com.aliyun.alink.linksdk.tmp.extbone;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.api.DeviceBasicData;
import com.aliyun.alink.linksdk.tmp.api.IDevice;
import com.aliyun.alink.linksdk.tmp.config.DeviceConfig;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.methodexport.BaseBonePlugin;
import com.aliyun.alink.sdk.jsbridge.methodexport.MethodExported;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoneThing extends BaseBonePlugin {

    private static final String TAG = "BoneThing";

    public static final String API_NAME = "BoneThing";

    /**
     * Event names emitted to JavaScript are built from API_NAME, so API_UNBIND is
     * "BoneThingUnbind" and API_LOCALCONNECTCHANGE is "BoneThingLocalConnectionChange".
     */
    public static final String API_UNBIND = API_NAME + "Unbind";
    public static final String API_EVENTNOTIFY = API_NAME + "EventNotify";
    public static final String API_LOCALCONNECTCHANGE = API_NAME + "LocalConnectionChange";
    private static final String API_Properties = API_NAME + "PropertiesChange";
    private static final String API_Events = API_NAME + "Event";
    private static final String API_Status = API_NAME + "StatusChange";


    /**
     * Error codes passed to BoneCallback.failed: CODE_PARAMS for bad input and CODE_ERRPR for a
     * failed request or an unparseable result.
     */
    public static final String CODE_ERRPR = "ERROR";
    public static final String CODE_PARAMS = "PARAMS_ERROR";
    public static final String MSG_THINGID_EMPTY = "thing id cannot be empty";
    /**
     * Every device request goes through this manager; it is created in the constructor and
     * released in onDestroy.
     */
    protected SerializeDeviceMgr mSerializeDevMgr = null;

    /**
     * The manager is built with the plugin's inherited context field as it stands at construction
     * time.
     */
    public BoneThing() {
        if(mSerializeDevMgr == null){
            mSerializeDevMgr = new SerializeDeviceMgr(context);
        }
    }

    @Override
    public void onDestroy() {
        ALog.d(TAG, "onDestroy");
        if(mSerializeDevMgr != null){
            mSerializeDevMgr.unInit();
        }
    }

    @MethodExported
    public void getProps(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getProps()");
        String thingId = parseThingId(params);
        if(TextUtils.isEmpty(thingId)){
            boneCallback.failed(CODE_PARAMS,MSG_THINGID_EMPTY);
        } else{
            mSerializeDevMgr.getProps(this,thingId, new IPanelCallback() {
                @Override
                public void onComplete(boolean isSuccess, Object s) {
                    ALog.d(TAG, "getProps(), request complete,"+isSuccess);
                    if(isSuccess){
                        try {
                            ALog.d(TAG, "getProps(), request complete, data = "+ (s != null ? (String)s:""));
                            // A null or non-String payload, or text that is not a JSON object,
                            // throws here and is reported as a parse error instead of a success.
                            JSONObject next = new JSONObject((String) s);
                            onCallback(boneCallback,next);
                        } catch (Exception e) {
                            boneCallback.failed(CODE_ERRPR, "request success, parse error");
                        }
                    } else{
                        boneCallback.failed(CODE_ERRPR, "request error");
                    }
                }
            });
        }
    }

    @MethodExported
    public void getStatus(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getStatus()");
        String thingId = parseThingId(params);
        if(TextUtils.isEmpty(thingId)){
            boneCallback.failed(CODE_PARAMS,MSG_THINGID_EMPTY);
        } else{
            mSerializeDevMgr.getStatus(this,thingId, new IPanelCallback() {
                @Override
                public void onComplete(boolean isSuccess, Object s) {
                    ALog.d(TAG, "getStatus(), request complete,"+isSuccess);
                    if(!isSuccess){
                        boneCallback.failed(CODE_ERRPR, "request error");
                    }else{
                        try {
                            ALog.d(TAG, "getStatus(), request complete,"+isSuccess+", "+ (s != null ? (String)s:""));
                            JSONObject next = new JSONObject((String) s);
                            onCallback(boneCallback,next);
                        } catch (Exception e) {
                            boneCallback.failed(CODE_ERRPR, "request success, parse error");
                        }
                    }
                }
            });
        }
    }

    @MethodExported
    public void getEvents(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getEvents()");
        String thingId = parseThingId(params);
        if(TextUtils.isEmpty(thingId)){
            boneCallback.failed(CODE_PARAMS,MSG_THINGID_EMPTY);
        } else{
            mSerializeDevMgr.getLastEvent(this,thingId, new IPanelCallback() {
                @Override
                public void onComplete(boolean isSuccess, Object eventsResult) {
                    ALog.d(TAG, "getEvents(), request complete,"+isSuccess);
                    if(!isSuccess){
                        boneCallback.failed(CODE_ERRPR, "request error");
                    } else{
                        try {
                            ALog.d(TAG, "getEvents(), request complete,"+isSuccess+", "+ (eventsResult != null ? (String)eventsResult:""));
                            JSONObject next = new JSONObject((String) eventsResult);
                            onCallback(boneCallback,next);
                        } catch (Exception e) {
                            boneCallback.failed(CODE_ERRPR, "request success, parse error");
                        }
                    }
                }
            });
        }
    }

    @MethodExported
    public void setProps(JSONObject params,final BoneCallback boneCallback) {
        ALog.d(TAG, "setProps(),params = "+params.toString());
        String thingId = parseThingId(params);
        if(TextUtils.isEmpty(thingId)){
            boneCallback.failed(CODE_PARAMS,MSG_THINGID_EMPTY);
        } else{
            String value = params.toString();
            mSerializeDevMgr.setProps(this,thingId,value, new IPanelCallback() {
                @Override
                public void onComplete(boolean isSuccess, Object propertiesResult) {
                    ALog.d(TAG, "setProps(), request complete,"+isSuccess);
                    try {
                        ALog.d(TAG, "setProps(), request complete,"+isSuccess+", "+ (propertiesResult != null ? (String)propertiesResult:""));
                        JSONObject nullJson = new JSONObject();
                        // A null result becomes an empty object, so optInt("code") gives 0 and
                        // onCallback reports failed("0", "", "", null).
                        JSONObject next = propertiesResult != null ? (new JSONObject((String) propertiesResult)) : nullJson;
                        onCallback(boneCallback,next);
                    } catch (Exception e) {
                        ALog.d(TAG, "setProps(), request complete, parse error");
                        boneCallback.failed(CODE_ERRPR, "request success, parse error");
                    }
                }
            });
        }
    }

    @MethodExported
    public void callService(final JSONObject params, final BoneCallback boneCallback) {
     ALog.d(TAG, "callService()");

        String thingId = parseThingId(params);
        if(TextUtils.isEmpty(thingId)){
         boneCallback.failed(CODE_PARAMS,MSG_THINGID_EMPTY);
        }else{
            // The values are only read to prove they exist; a missing or wrongly typed field
            // throws and ends the call with CODE_PARAMS.
            try {
                params.getString("identifier");
                params.getJSONObject("args");
            }catch (Exception e){
                ALog.d(TAG, "callService(), get identifier or value error, e="+e.toString());
                boneCallback.failed(CODE_PARAMS, "cannot get corret identifier or value");
                return;
            }
            // The full params JSON is forwarded unchanged, so the manager receives identifier,
            // args and iotId together.
            String value = params.toString();
            mSerializeDevMgr.callService(this,thingId, value, new IPanelCallback() {
                @Override
                public void onComplete(boolean isSuccess, Object data) {
                    ALog.d(TAG, "callService(), request complete,"+isSuccess);
                    if(!isSuccess){
                        boneCallback.failed(CODE_ERRPR, "request error");
                    } else{
                        try {
                            ALog.d(TAG, "callService(), request complete,"+isSuccess+", "+ (data != null ? (String)data:""));
                            JSONObject nullJson = new JSONObject();
                            JSONObject next = data != null ? (new JSONObject((String) data)) : nullJson;
                            onCallback(boneCallback,next);
                        } catch (Exception e) {
                            boneCallback.failed(CODE_ERRPR, "request success, parse error");
                        }
                    }
                }
            });
        }
    }


    /**
     * Maps a device id to whether notifications for it are forwarded; it is created lazily by
     * either subscription method.
     */
    private Map<String,Boolean> subFlagMap = null;

    @MethodExported
    public void subscribeAll(JSONObject params,final BoneCallback callback) {
        ALog.d(TAG, "subscribeAll()");
        String thingId = parseThingId(params);
        if(subFlagMap == null){
            subFlagMap = new HashMap<>();
        }
        subFlagMap.put(thingId, true);
        // The reply is {"code":"200","message":"success","data":{}}, built by getSuccessRspJson.
        callback.success(getSuccessRspJson(new JSONObject()));
        mSerializeDevMgr.subAllEvents(this,thingId, null, new IPanelEventCallback() {
            @Override
            public void onNotify(String thingSour, String s, Object o) {
                ALog.d(TAG, "onNofity(),s = "+s);
                // only forward while this thing is still subscribed
                if(subFlagMap == null || !subFlagMap.containsKey(thingSour)
                        || !subFlagMap.get(thingSour)){
                    return;
                }
                if(jsBridge == null){
                    ALog.e(TAG,"subAllEvents onNotify jsBridge null thingId:"+thingSour);
                    return;
                }

                // An unparseable payload is logged and an empty object is still emitted, so
                // listeners always receive a JSON value.
                JSONObject nullJson = new JSONObject();
                JSONObject next = nullJson;
                try {
                    ALog.d(TAG, "onNofity(),s = "+s+", data = "+ (o != null ? (String)o:""));
                    next = new JSONObject((String) o);
                } catch (Exception e) {
                    ALog.d(TAG, "onNofity(), parse error, e"+e.toString());
                }

                // Topics are matched by substring in this order and only the first match is
                // emitted; a topic that matches none is dropped without any log.
                if (s.contains("thing/properties") && (jsBridge != null)) {
                    jsBridge.emit(API_Properties, next);
                } else if(s.contains("thing/events") && (jsBridge != null)){
                    jsBridge.emit(API_Events, next);
                }else if(s.contains("thing/status") && (jsBridge != null)){
                    jsBridge.emit(API_Status, next);
                }else if(s.contains(API_LOCALCONNECTCHANGE) && (jsBridge != null)) {
                    jsBridge.emit(API_LOCALCONNECTCHANGE, next);
                }else if(s.contains("_thing/event/notify") && (jsBridge != null)) {
                    try {
                        // For an event-notify topic, a payload such as
                        // {"value":{"operation":"unbind"}} is emitted as BoneThingUnbind, because
                        // the comparison ignores case. Any other operation is only logged.
                        String op = next.getJSONObject("value").getString("operation");
                        if (!TextUtils.isEmpty(op) && op.equalsIgnoreCase("Unbind")) {
                            ALog.d(TAG, "API_UNBIND notify API_UNBIND:" + API_UNBIND + " data:" + next);
                            jsBridge.emit(API_UNBIND, next);
                        }else{
                            ALog.e(TAG,"not API_UNBIND data:"+next);
                        }
                    }catch (Exception e){
                        jsBridge.emit(API_EVENTNOTIFY, next);
                    }
                }
            }
        });
    }

    @MethodExported
    public void unsubscribeAll(JSONObject params,final BoneCallback callback) {
        ALog.d(TAG, "unsubscribeAll()");
        String thingId = parseThingId(params);
        if(subFlagMap == null){
            subFlagMap = new HashMap<>();
        }
        // Storing false rather than removing the entry makes later notifications for this id fail
        // the gate in onNotify.
        subFlagMap.put(thingId, false);
        callback.success(getSuccessRspJson(new JSONObject()));
    }

    @MethodExported
    public void getLocalConnectionState(JSONObject params, final BoneCallback boneCallback){
        ALog.d(TAG, "getLocalConnectionState() boneCallback:" + boneCallback);
        if (boneCallback == null) {
            ALog.e(TAG, "getLocalConnectionState boneCallback null");
            return;
        }
        String thingId = parseThingId(params);
        mSerializeDevMgr.getLocalConnectionState(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                if(isSuccess) {
                    TmpEnum.DeviceState deviceState = TmpEnum.DeviceState.DISCONNECTED;
                    JSONObject jsonObjectParam;
                    // The state can arrive as a DeviceState enum or as numeric text; any other
                    // type, including null, is reported as DISCONNECTED.
                    if (data instanceof TmpEnum.DeviceState) {
                        deviceState = (TmpEnum.DeviceState) data;
                        jsonObjectParam = RespUtils.getLocalConnectStateResp(deviceState);
                    } else if (data instanceof String) {
                        // The text must parse as an integer, for example "1" becomes 1 before
                        // RespUtils maps it.
                        int dataState = Integer.valueOf(String.valueOf(data)).intValue();
                        jsonObjectParam = RespUtils.getLocalConnectStateResp(dataState);
                    }else{
                        jsonObjectParam = RespUtils.getLocalConnectStateResp(deviceState);
                    }
                    boneCallback.success(jsonObjectParam);
                }else{
                    // Failure is wrapped in a response with code 300, which onCallback turns into
                    // a failed call.
                    onCallback(boneCallback,RespUtils.getResp(300,"getLocalConnectionState return false"));
                }

            }
        });
    }
    @MethodExported
    public void startLocalConnect(JSONObject params, final BoneCallback boneCallback){
        ALog.d(TAG, "startLocalConnect() boneCallback:" + boneCallback);
        if (boneCallback == null) {
            ALog.e(TAG, "startLocalConnect boneCallback error");
            return;
        }
        String iotId = parseThingId(params);
        mSerializeDevMgr.startLocalConnect(this, iotId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                if (isSuccess) {
                    boneCallback.success(RespUtils.getResultResp("success"));
                } else {
                    boneCallback.success(RespUtils.getResultResp("failure"));
                }
            }
        });
    }

    @MethodExported
    public void stopLocalConnect(JSONObject params, final BoneCallback boneCallback){
        ALog.d(TAG, "stopLocalConnect() boneCallback:" + boneCallback);
        String thingId = parseThingId(params);
        mSerializeDevMgr.stopLocalConnect(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG,"stopLocalConnect onComplete isSuccess:"+isSuccess);
                if (isSuccess) {
                    boneCallback.success(RespUtils.getResultResp("success"));
                } else {
                    boneCallback.success(RespUtils.getResultResp("failure"));
                }
            }
        });
    }


    @MethodExported
    public void getTsl(JSONObject params, final BoneCallback boneCallback){
        ALog.d(TAG, "getTsl boneCallback:" + boneCallback);
        String thingId = parseThingId(params);
        mSerializeDevMgr.getTsl(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG,"getTsl onComplete isSuccess:"+isSuccess+" data:"+(data != null ? String.valueOf(data):""));
                if(isSuccess){
                    try {
                        JSONObject nullJson = new JSONObject();
                        JSONObject next = data != null ? (new JSONObject(String.valueOf(data))) : nullJson;
                        onCallback(boneCallback,next);
                    }catch (Exception e){
                        ALog.d(TAG, "getTsl(), request complete, parse error");
                        boneCallback.failed(CODE_ERRPR, "request success, parse error");
                    }
                }else{
                    boneCallback.failed(CODE_ERRPR, "request error");
                }
            }
        });
    }

    @MethodExported
    public void getDetailInfo(JSONObject params, final BoneCallback boneCallback){
        ALog.d(TAG, "getDetailInfo boneCallback:" + boneCallback);
        String thingId = parseThingId(params);
        mSerializeDevMgr.getDetailInfo(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG,"getDetailInfo onComplete isSuccess:"+isSuccess+" data:"+(data != null ? String.valueOf(data):""));
                if(isSuccess){
                    try {
                        JSONObject nullJson = new JSONObject();
                        JSONObject next = data != null ? (new JSONObject(String.valueOf(data))) : nullJson;
                        onCallback(boneCallback,next);
                    }catch (Exception e){
                        ALog.d(TAG, "getDetailInfo(), request complete, parse error");
                        boneCallback.failed(CODE_ERRPR, "request success, parse error");
                    }
                }else{
                    boneCallback.failed(CODE_ERRPR, "request error");
                }
            }
        });
    }

    /**
     * Routes a response by its integer "code": for example {"code":404,"message":"x"} becomes
     * failed("404","x","",null), because the missing fields default to "" and null. Only 200 is a
     * success, and the whole response object is then passed through.
     */
    public static void onCallback(BoneCallback boneCallback, JSONObject response){
        // Null arguments are only logged, so the JavaScript caller gets no reply at all.
        if (boneCallback == null || response == null) {
            ALog.e(TAG, "onCallback error boneCallback or result empty ");
            return;
        }
        try {
            // optInt also accepts a numeric string, so a response built by getRspJson with code
            // "200" counts as a success.
            int code = response.optInt("code");
            if (code == 200){
                boneCallback.success(response);
            } else {
                String message = response.optString("message");
                String localizedMsg = response.optString("localizedMsg");
                JSONObject data = response.optJSONObject("extra");
                boneCallback.failed(String.valueOf(code), message, localizedMsg, data);
            }
        } catch (Exception e){
            ALog.e(TAG, "bonething onCallback e:" + e.toString());
        }
    }

    /**
     * Returns the "iotId" value, or null when the key is absent or jsonObject itself is null,
     * because both throw and are caught here.
     */
    public static String parseThingId(JSONObject jsonObject){
        String iotId = null;
        try {
            iotId = jsonObject.getString("iotId");
        }catch (Exception e){
            ALog.e(TAG, "parseThingId(),error = "+e.toString());
        }
        return iotId;
    }



    /**
     * Builds a config that holds only the device id and asks the SDK's device manager to create a
     * device for it.
     */
    private IDevice getDevice(String thingId){
        DeviceBasicData deviceBasicData = new DeviceBasicData();
        deviceBasicData.setIotId(thingId);
        DeviceConfig deviceConfig = new DeviceConfig();
        deviceConfig.setBasicData(deviceBasicData);
        return TmpSdk.getDeviceManager().createDevice(deviceConfig);
    }

    /**
     * Wraps the data in the standard code "200" / "success" envelope.
     */
    public static JSONObject getSuccessRspJson(JSONArray data){
        return getRspJson("200","success", data);
    }


    public static JSONObject getSuccessRspJson(JSONObject data){
        return getRspJson("200","success", data);
    }

    /**
     * Returns an object of the form {code, message, data}, or null if building it throws.
     */
    public static JSONObject getRspJson(String code ,String message, JSONObject data) {
        try {
            JSONObject rspjson = new JSONObject();
            rspjson.put("code", code);
            rspjson.put("message", message);
            rspjson.put("data", data);
            ALog.d(TAG, "rsp bone json = "+rspjson.toString());
            return rspjson;
        } catch (Exception e) {
            ALog.d(TAG, "getRspJson, e = " + e.toString());
            return null;
        }
    }
    public static JSONObject getRspJson(String code ,String message, JSONArray data){
        try {
        JSONObject rspjson = new JSONObject();
            rspjson.put("code", code);
            rspjson.put("message", message);
            rspjson.put("data", data);
            return rspjson;
        } catch (Exception e) {
            ALog.d(TAG, "getRspJson, e = " + e.toString());
            return null;
        }
    }

    /**
     * Wraps a method name and params into one object; params must be JSON object text, otherwise
     * the result is null.
     */
    private JSONObject getPushJson(String method, String params) {
        try {
            JSONObject next = new JSONObject();
            next.put("method", method);
            next.put("params", new JSONObject(params));
            return next;
        } catch (Exception e) {
            ALog.d(TAG, "getPushJson, e = " + e.toString());
            return null;
        }
    }
    /**
     * Parses o as JSON text, falling back to an empty object, and emits it only when s contains
     * "BoneThingLocalConnectionChange". Every other state name is ignored.
     */
    public void onDevStateChange(String s, Object o){
        ALog.d(TAG, "onDevStateChange onNofity(),s = "+s+" o:"+o);
        if(jsBridge == null){
            ALog.e(TAG,"onDevStateChange onNotify jsBridge null thingId:");
            return;
        }
        JSONObject next = new JSONObject();
        try {
            ALog.d(TAG, "onDevStateChange(),s = "+s+", data = "+ (o != null ? (String)o:""));
            next = new JSONObject((String) o);
        } catch (Exception e) {
            ALog.d(TAG, "onDevStateChange(), parse error, e"+e.toString());
        }
        if(s.contains(API_LOCALCONNECTCHANGE)){
            ALog.d(TAG, "jsBridge emit API_LOCALCONNECTCHANGE:"+API_LOCALCONNECTCHANGE+" data:"+next);
            jsBridge.emit(API_LOCALCONNECTCHANGE, next);
        }
    }
}
