package com.aliyun.alink.business.devicecenter;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Asks the cloud for the key that encrypts the Wi-Fi password for a device (/awss/cipher/get); the
 * answer's data is the key. Cancelling the returned handle drops the answer.
 */
public class CipherApi {

    public static Future getCipher(String productKey, String deviceName, String random, String cipherType, IoTCallback callback) {
        Map<String, Object> device = new HashMap<>();
        device.put("productKey", productKey);
        device.put("deviceName", deviceName);
        device.put("random", random);
        device.put("cipherType", cipherType);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfoForCipher", device);
        IoTRequest request = new IoTRequestBuilder()
                .setApiVersion("1.0.0")
                .setPath("/awss/cipher/get")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        return IoTApiClient.handle(IoTApiClient.getInstance().send(request, callback));
    }
}
