// Stand-in for the IoT cloud API client factory: hands out the one client that talks to the stand-in cloud.
package com.aliyun.iot.aep.sdk.apiclient;

public class IoTAPIClientFactory {
    public IoTAPIClient getClient() {
        return IoTAPIClientImpl.getInstance();
    }
}
