package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models;

import android.util.Log;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.Map;

/**
 * Base of the page models: sends one IoT gateway request (HTTPS, "iotAuth", API version 1.0.2 as
 * QueryUitls' default) and hands the outcome to ali.back on the client's callback thread. A
 * response comes with a null exception; a transport failure comes as (null, exception).
 */
public class BaseModel {

    public static final String API_VERSION = "1.0.2";

    public void getData(Map<String, Object> maps, final String path, final ali back) {
        IoTRequestBuilder builder = new IoTRequestBuilder().setPath(path).setScheme(Scheme.HTTPS)
                .setApiVersion(API_VERSION).setAuthType("iotAuth");
        builder.setParams(maps);
        IoTRequest request = builder.build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                Log.e("BaseModel", path + "---e=" + e.toString());
                back.back(null, e);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                Log.e("BaseModel", path + "---code=" + ioTResponse.getCode() + ":" + ioTResponse.getData());
                back.back(ioTResponse, null);
            }
        });
    }

    public interface ali {
        void back(IoTResponse ioTResponse, Exception e);
    }
}
