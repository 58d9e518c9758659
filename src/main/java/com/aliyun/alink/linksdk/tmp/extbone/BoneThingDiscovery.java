/*
 * Exposes device discovery to JavaScript through DevDiscoveryService. startDiscoveryWithFilter
 * passes the caller's filter JSON to the service and registers a listener. Each found device is
 * pushed as a separate "discoverDevicesResult" event rather than returned through the callback.
 * stopDiscovery always answers with success.
 */
package com.aliyun.alink.linksdk.tmp.extbone;

import com.aliyun.alink.linksdk.tmp.api.DevFoundOutputParams;
import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.listener.IDevListener;
import com.aliyun.alink.linksdk.tmp.service.DevDiscoveryService;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.methodexport.BaseBonePlugin;
import com.aliyun.alink.sdk.jsbridge.methodexport.MethodExported;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wrapping of discovery of devices
 */
public class BoneThingDiscovery extends BaseBonePlugin {

    public final static String TAG = "[Tmp]BoneThingDiscovery";

    @MethodExported
    public void startDiscoveryWithFilter(JSONObject jsonObject, final BoneCallback boneCallback){
        // The service may call onSuccess many times; each call that carries DevFoundOutputParams
        // produces one event.
        IDevListener devListener = new IDevListener() {


            @Override
            public void onSuccess(Object o, OutputParams outputParams) {
                ALog.d(TAG, "startDiscoveryWithFilter onSuccess tag:"+o+" returnValue:"+outputParams);
                // Results of any other type are logged and dropped.
                if(outputParams == null || !(outputParams instanceof DevFoundOutputParams)){
                    ALog.e(TAG,"startDiscoveryWithFilter onSuccess returnValue null or DeviFoundOutputParams not DeviFoundOutputParams");

                    return;
                }
                DevFoundOutputParams devResult = (DevFoundOutputParams)outputParams;
                if(jsBridge == null){
                    ALog.e(TAG,"startDiscoveryWithFilter onSuccess jsBridge empty");
                    return;
                }
                jsBridge.emit("discoverDevicesResult",getRspJson(devResult));
            }

            @Override
            public void onFail(Object o, ErrorInfo errorInfo) {
                // Discovery failures are only logged and never reach JavaScript.
                ALog.e(TAG,"startDiscoveryWithFilter onFail tag:"+o+" errorInfo:"+errorInfo);
            }
        };
        DevDiscoveryService.startDiscoveryWithFilter(jsonObject,devListener);
    }



    @MethodExported
    public void stopDiscovery(JSONObject jsonObject, final BoneCallback boneCallback){
        // The caller's JSON is not used, and the service is called with a null argument.
        DevDiscoveryService.stopDiscovery(null, new IDevListener() {
            @Override
            public void onSuccess(Object o, OutputParams outputParams) {
                // Both onSuccess and onFail reply with a null success, so JavaScript cannot tell
                // whether stopping failed.
                boneCallback.success(null);
            }

            @Override
            public void onFail(Object o, ErrorInfo errorInfo) {
               boneCallback.success(null);
            }
        });
    }



    /**
     * Produces {"result":{"devices":[{"productKey","deviceName","deviceType"}]}} with exactly one
     * device; deviceType comes from getModelType. Returns null if building the object fails.
     */
    private JSONObject getRspJson(DevFoundOutputParams foundDev) {
        try {
            JSONObject rspjson = new JSONObject();
            JSONObject arg = new JSONObject();
            JSONArray args = new JSONArray();
            JSONObject devarg = new JSONObject();
            devarg.put("productKey", foundDev.getProductKey());
            devarg.put("deviceName", foundDev.getDeviceName());
            devarg.put("deviceType", foundDev.getModelType());
            args.put(devarg);
            arg.put("devices", args);
            rspjson.put("result", arg);
            ALog.d(TAG, "getRspJson, rsp = "+rspjson.toString());
            return rspjson;
        } catch (Exception e) {
            ALog.d(TAG, "getRspJson, e = " + e.toString());
            return null;
        }
    }
}
