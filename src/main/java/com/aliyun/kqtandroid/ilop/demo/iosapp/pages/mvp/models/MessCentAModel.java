/*
 * Handles the share-notice list and the accept or reject answer to a share. Both methods post a
 * map through BaseModel.getData. updata returns one page of ShareNewBean objects with the server's
 * total count, while Agree reports success as 0 or failure as 1. Callers of updata must allow for
 * no callback at all, since each error path there returns without calling it.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ShareNewBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessCentAModel extends BaseModel {


    /**
     * Pages are chosen by pageNo and pageSize as sent. The callback's list is this page only, and
     * its int is the total from the server, which the caller can compare with the items loaded so
     * far.
     */
    public void updata(int pageNo, int pageSize, CallBack1<List<ShareNewBean>> callBack1) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        getData(map, "/uc/getShareNoticeList", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                // A null response ends here with no callback.
                if (ioTResponse == null) {
                    return;
                }
                int code = ioTResponse.getCode();
                String localizeMsg = ioTResponse.getLocalizedMsg();//返回失败原因

                if (ioTResponse != null) {
                    // A non-200 code, missing data or data that is not a JSONObject also return
                    // without a callback.
                    if (code != 200) {
                        Log.e("listByAccount", "localizeMsg=" + localizeMsg);
                        return;
                    }
                    Object data = ioTResponse.getData();
                    if (null == data) {
                        Log.e("listByAccount", "data == null");
                        return;
                    }
                    if (!(data instanceof JSONObject)) {
                        Log.e("listByAccount", "data instanceof JSONObject");
                        return;
                    }
                    try {
                        JSONObject jsData = (JSONObject) data;

                        Log.e("共享消息", "" + ((JSONObject) data).toString());

                        // getInt throws when "total" is absent, which the catch below logs, and no
                        // callback follows.
                        int total = jsData.getInt("total");
                        JSONArray jsonArr = jsData.getJSONArray("data");
                        //具体业务
                        List<ShareNewBean> deviceInfoBeanList = JSON.parseArray(jsonArr.toString(), ShareNewBean.class);
                        Log.e("listByAccount", "" + deviceInfoBeanList.size());

                        // The first argument is the notices on this page and the second is the
                        // server's total across all pages.
                        callBack1.listener(deviceInfoBeanList, total);
                        if (deviceInfoBeanList == null) {
                            return;
                        }
                    } catch (Exception e1) {
                        Log.e("listByAccount", "e1" + e1.toString());
                        e1.printStackTrace();
                    }

                }
            }
        });
    }


    //同意或拒绝共享（/uc/confirmShare）
    public void Agree(String recordId, int agree, CallBack1<Integer> callBack1) {
        Map<String, Object> map = new HashMap<>();
        // The API takes a list of record ids; this method always sends a list with one id.
        List<String> lt = new ArrayList<>();
        lt.add(recordId);


        map.put("recordIdList", lt);
        // agree is passed to the server as given; the meaning of its values is set by the server.
        map.put("agree", agree);
        getData(map, "/uc/confirmShare", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {
                // A null response is reported as failure (1). The value argument is always 0.
                if (ioTResponse == null) {
                    callBack1.listener(0, 1);
                    return;
                }
                int code = ioTResponse.getCode();
                String localizeMsg = ioTResponse.getLocalizedMsg();//返回失败原因
                // Success is decided only by an empty localized message, before the HTTP code is
                // looked at.
                if (localizeMsg.equals("")) {
                    callBack1.listener(0, 0);
                } else {
                    callBack1.listener(0, 1);
                }
                if (ioTResponse != null) {
                    // The callback has already fired, so the code, data and parsing checks below
                    // only write log lines and do not change the result.
                    if (code != 200) {
                        Log.e("listByAccount", "localizeMsg=" + localizeMsg);
                        return;
                    }
                    Object data = ioTResponse.getData();
                    if (null == data) {
                        Log.e("listByAccount", "data == null");
                        return;
                    }
                    if (!(data instanceof JSONObject)) {
                        Log.e("listByAccount", "data instanceof JSONObject");
                        return;
                    }
                    try {
                        JSONObject jsData = (JSONObject) data;
                        JSONArray jsonArr = jsData.getJSONArray("data");
                        //具体业务
                        List<ShareNewBean> deviceInfoBeanList = JSON.parseArray(jsonArr.toString(), ShareNewBean.class);
                        Log.e("listByAccount", "" + deviceInfoBeanList.size());

                        if (deviceInfoBeanList == null) {
                            return;
                        }
                    } catch (Exception e1) {
                        Log.e("listByAccount", "e1" + e1.toString());
                        e1.printStackTrace();
                    }

                }
            }
        });

    }


}
