/*
 * Fetches the devices bound to the current account and parses them into DeviceInfoBean objects
 * with fastjson. The request sends no parameters. Every path through the response handler calls
 * the callback exactly once with a non-null list, empty on any failure, and the int argument is
 * always 0.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainAFModel extends BaseModel {


    //获取当前账号已经绑定的设备
    public void listByAccount(CallBack1<List<DeviceInfoBean>> back1) {
        // Empty parameter map, since the server identifies the account itself.
        getData(new HashMap<String, Object>(), "/uc/listBindingByAccount", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                // A missing response, a non-200 code, missing data, data that is not a JSONObject
                // and a parse error all end in an empty list rather than an error code.
                if (ioTResponse != null) {
                    int code = ioTResponse.getCode();
                    String localizeMsg = ioTResponse.getLocalizedMsg();//返回失败原因
                    if (code != 200) {
                        Log.e("listByAccount", "localizeMsg=" + localizeMsg);
                        back1.listener(new ArrayList<DeviceInfoBean>(),0);
                        return;
                    }
                    Object data = ioTResponse.getData();
                    if (null == data) {
                        Log.e("listByAccount", "data == null");
                        back1.listener(new ArrayList<DeviceInfoBean>(),0);
                        return;
                    }
                    if (!(data instanceof JSONObject)) {
                        Log.e("listByAccount", "data instanceof JSONObject");
                        back1.listener(new ArrayList<DeviceInfoBean>(),0);
                        return;
                    }
                    try {
                        JSONObject jsData = (JSONObject) data;
                        // The device array sits under the "data" key inside the response's own
                        // data object.
                        JSONArray jsonArr = jsData.getJSONArray("data");
                        //具体业务
                        List<DeviceInfoBean> deviceInfoBeanList = JSON.parseArray(jsonArr.toString(), DeviceInfoBean.class);
                        Log.e("listByAccount", "" + deviceInfoBeanList.size());
                        // Passes on the parsed list, which may be empty when the array has no
                        // entries.
                        back1.listener(deviceInfoBeanList,0);
                        if (deviceInfoBeanList == null) {
                            return;
                        }
                    } catch (Exception e1) {
                        Log.e("listByAccount", "e1" + e1.toString());
                        e1.printStackTrace();
                        // Any exception from the key lookup or the parsing is turned into an empty
                        // list so the caller still gets a result.
                        back1.listener(new ArrayList<DeviceInfoBean>(),0);
                    }

                } else {
                    back1.listener(new ArrayList<DeviceInfoBean>(),0);
                }
            }
        });
    }


}
