/*
 * Sends a property change for one device and reports 0 on success or 1 on failure through
 * CallBack1. It gives 0 only when a response is present, its localized message is empty, and its
 * code is 200.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models;

import android.util.Log;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;

import java.util.HashMap;
import java.util.Map;

public class ParaSettingAModel extends BaseModel {


    /**
     * items maps property identifiers to their new values and is sent unchanged with the device's
     * iotId.
     */
    public void setPara(String iotId, Map<String, Object> items, CallBack1<Integer> callBack1){
        Map<String, Object> map = new HashMap<>();


        map.put("iotId", iotId);
        map.put("items", items);
        getData(map, "/thing/properties/set", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                int code = ioTResponse != null ? ioTResponse.getCode() : 0;
                String localizeMsg = ioTResponse != null ? ioTResponse.getLocalizedMsg() : null;

                if (ioTResponse != null){
                    Log.e("返回结果","response != null");

                    // Checking the message first means an empty message with a code other than 200
                    // still counts as failure, for example code 400 gives 1.
                    if (localizeMsg.equals("")){
                        Log.e("返回结果","成功"+code);
                        if (code==200){
                            callBack1.listener(0,0);
                        }else {
                            callBack1.listener(0,1);
                        }
                    }else {
                        Log.e("返回结果","localizeMsg="+localizeMsg);
                        callBack1.listener(0,1);
                    }
                }else {
                    Log.e("返回结果","response == null");
                    callBack1.listener(0,1);
                }
            }
        });


    }



}
