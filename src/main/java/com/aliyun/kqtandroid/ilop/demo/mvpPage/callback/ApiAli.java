/*
 * Callback given an IoT request, its response, and any exception from sending it.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.callback;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public interface ApiAli {
    void onListening(IoTRequest request, IoTResponse response, Exception e);
}
