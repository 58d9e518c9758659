/*
 * Singleton that forwards every call to the IoTApiClient singleton, so code using either name
 * shares one client and one way of printing requests and responses.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.util.concurrent.Future;

/**
 * The newer strategies' name for the device center's cloud client (see IoTApiClient).
 */
public class ApiRequestClient {
    private static final ApiRequestClient INSTANCE = new ApiRequestClient();

    public static ApiRequestClient getInstance() {
        return INSTANCE;
    }

    /**
     * Passes the send result through IoTApiClient.handle, as CipherApi does, so callers cancel
     * through the returned Future.
     */
    public Future send(IoTRequest request, IoTCallback callback) {
        return IoTApiClient.handle(IoTApiClient.getInstance().send(request, callback));
    }

    /**
     * The alink id is read from the response by IoTApiClient, not here.
     */
    public String getAlinkId(IoTResponse response) {
        return IoTApiClient.getInstance().getAlinkId(response);
    }

    public String requestToString(IoTRequest request) {
        return IoTApiClient.getInstance().getRequestData(request);
    }

    public String responseToString(IoTResponse response) {
        return IoTApiClient.getInstance().getResponseData(response);
    }
}
