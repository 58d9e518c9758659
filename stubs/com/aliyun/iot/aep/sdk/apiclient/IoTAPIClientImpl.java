// Stand-in for the IoT cloud API client: every request goes to the in-memory stand-in cloud
// (cloud.StandInCloud), which answers on its own network thread like a real HTTP client would.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public class IoTAPIClientImpl implements IoTAPIClient {
    private static final IoTAPIClientImpl INSTANCE = new IoTAPIClientImpl();

    public static IoTAPIClientImpl getInstance() {
        return INSTANCE;
    }

    /** Gateway host; setting "standin.host" (this machine by default). */
    public String getDefaultHost() {
        return System.getProperty("standin.host", "localhost");
    }

    @Override
    public void send(IoTRequest request, IoTCallback callback) {
        StandInCloud.get().send(request, callback);
    }
}
