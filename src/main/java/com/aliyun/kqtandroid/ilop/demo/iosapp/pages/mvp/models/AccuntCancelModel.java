/*
 * Wraps two account requests on top of BaseModel.getData. Each request builds a parameter map,
 * posts it to its API path, and turns the IoTResponse into a CallBack1 call whose int argument is
 * 0 for success and 1 for failure. Success depends only on the localized message being empty; the
 * HTTP code is not checked before the callback. The value argument is always null.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models;

import android.util.Log;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.aep.sdk.EnvConfigure;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccuntCancelModel extends BaseModel {


    /**
     * 注销账号
     *
     * @param back1 结果回调，0成功 1失败
     */
    public void delectAccunt(CallBack1<List<Integer>> back1) {

        // The unregister call sends no parameters.
        Map<String, Object> map = new HashMap<>();

        getData(map, "/account/unregister", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {


                // A null response becomes code 0 and a null message, so the later branches can
                // read both without checking for null again.
                int code = ioTResponse != null ? ioTResponse.getCode() : 0;
                String localizeMsg = ioTResponse != null ? ioTResponse.getLocalizedMsg() : null;//返回失败原因
                if (ioTResponse != null) {
                    // A null message does not equal the empty string, so a response without a
                    // message is reported as failure (1).
                    if (!"".equals(localizeMsg)) {
                        back1.listener(null, 1);
                    } else {
                        back1.listener(null, 0);
                    }

                    // The callback has already fired at this point, so the checks below only write
                    // log lines.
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

                } else {
                    // No response at all is reported as failure.
                    back1.listener(null, 1);
                }
            }
        });
    }


    /**
     * 修改账号属性
     *
     * @param nickName 昵称
     * @param back1 结果回调，0成功 1失败
     */
    public void set(String nickName, CallBack1<Integer> back1) {

        Map<String, Object> map = new HashMap<>();
        // The user id and phone are read from the current login session, so a user must be logged
        // in before this is called.
        map.put("identityId", LoginBusiness.getUserInfo().userId);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("phone", LoginBusiness.getUserInfo().userPhone);
        map2.put("nickName", nickName);
        // The metadata also carries the app key from the environment settings, placed under
        // accountMetaV2 below.
        map2.put("appKey", EnvConfigure.getEnvArg("KEY_APPKEY"));


        Log.e("修改账号属性","identityId="+LoginBusiness.getUserInfo().userId+"---userPhone="+LoginBusiness.getUserInfo().userPhone+
                "---KEY_APPKEY="+EnvConfigure.getEnvArg("KEY_APPKEY"));
        map.put("accountMetaV2", map2);

        getData(map, "/iotx/account/modifyAccount", new BaseModel.ali() {
            @Override
            public void back(IoTResponse ioTResponse, Exception e) {

                int code = ioTResponse != null ? ioTResponse.getCode() : 0;
                String localizeMsg = ioTResponse != null ? ioTResponse.getLocalizedMsg() : null;//返回失败原因
                Log.e("修改账号属性", "localizeMsg=" + localizeMsg);
                if (ioTResponse != null) {
                    // Same rule as the unregister call: empty message gives 0, and any other
                    // message, or null, gives 1.
                    if (!"".equals(localizeMsg)) {
                        back1.listener(null, 1);
                    } else {
                        back1.listener(null, 0);
                    }
                } else {
                    back1.listener(null, 1);
                }
            }
        });


    }

}
