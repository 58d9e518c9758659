package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;

import java.util.Map;

/**
 * Base of the page models: sends one IoT gateway request through QueryUitls.getData at API version
 * 1.0.2 (QueryUitls' default) and hands the outcome to ali.back.
 */
public class BaseModel {

    private static final String API_VERSION = "1.0.2";

    public void getData(Map<String, Object> maps, final String path, final ali back) {
        QueryUitls.getData(maps, path, API_VERSION, back);
    }

    public interface ali {
        void back(IoTResponse ioTResponse, Exception e);
    }
}
