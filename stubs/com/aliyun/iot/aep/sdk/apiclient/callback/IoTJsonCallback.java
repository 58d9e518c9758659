// Stand-in for the IoT cloud API client's wrapper that turns a successful response's JSON data into
// objects of the given class (a list of them when the data is an array) before passing it on.
package com.aliyun.iot.aep.sdk.apiclient.callback;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class IoTJsonCallback implements IoTCallback {
    private final IoTCallback callback;
    private final Class<?> type;

    public IoTJsonCallback(IoTCallback callback, Class<?> type) {
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onFailure(IoTRequest request, Exception e) {
        callback.onFailure(request, e);
    }

    @Override
    public void onResponse(IoTRequest request, IoTResponse response) {
        Object data = response.getData();
        Object converted;
        try {
            if (data instanceof JSONArray) converted = JSON.parseArray(data.toString(), type);
            else if (data instanceof JSONObject) converted = JSON.parseObject(data.toString(), type);
            else converted = data == JSONObject.NULL ? null : data;
        } catch (RuntimeException e) {
            callback.onFailure(request, e);
            return;
        }
        callback.onResponse(request, new IoTResponse(response.getId(), response.getCode(),
                response.getMessage(), response.getLocalizedMsg(), converted));
    }
}
