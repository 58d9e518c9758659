/*
 * Answers session-key requests by chaining two asynchronous cloud API calls. The first call looks
 * up the product key for a productId. The second posts that key, with the caller's cipherType and
 * random value (plus deviceName for a device key), to the cipher endpoint. The response data
 * string then goes to the listener as the key. Every failure branch, whether a missing key, a
 * non-200 code, empty data, a network failure or an exception, reports a null result so the caller
 * can treat it as failure.
 */
package com.aliyun.iot.breeze.lpbs;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.alcs.lpbs.component.auth.IAuthProvider;
import com.aliyun.alink.linksdk.alcs.lpbs.component.auth.IAuthProviderListener;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class AuthProvider implements IAuthProvider {
    /**
     * Matched case-insensitively against authPath in queryAuthInfo; the strings equal the path
     * constants AuthRegister passes in.
     */
    private static final String PATH_GET_PRODUCT_SESSION_KEY = "getProductSessionKey";
    private static final String PATH_GET_DEVICE_SESSION_KEY = "getDeviceSessionKey";
    private static final String TAG = AuthProvider.class.getSimpleName();

    @Override
    public void queryAuthInfo(final PalDeviceInfo palDeviceInfo, String authPath, Object params, final IAuthProviderListener listener) {
        Plugin.logd(TAG, "queryAuthInfo autoPath:" + authPath + " params:" + params);
        // The two checks are independent, so an authPath matching neither constant returns without
        // ever calling the listener.
        if (PATH_GET_PRODUCT_SESSION_KEY.equalsIgnoreCase(authPath)) {
            getProductSessionKey((HashMap<String, Object>)params, listener);
        }
        if (PATH_GET_DEVICE_SESSION_KEY.equalsIgnoreCase(authPath)) {
            getDeviceSessionKey((HashMap<String, Object>)params, listener);
        }
    }

    /**
     * Differs from getProductSessionKey only in also sending deviceName inside
     * deviceInfoForCipher.
     */
    void getDeviceSessionKey(final HashMap<String, Object> param, final IAuthProviderListener listener) {
        getProductKey((String)param.get("productId"), new ProductKeyCallback() {
            @Override
            public void onKeyResult(String key) {
                // A null or empty key means the product-key lookup failed, so the cipher request
                // is skipped and the listener gets a null result.
                if (TextUtils.isEmpty(key)) {
                    listener.onComplete(null, null);
                } else {
                    Map<String, Object> deviceInfoForCipherParams = new HashMap<>();
                    deviceInfoForCipherParams.put("productKey", key);
                    deviceInfoForCipherParams.put("cipherType", param.get("cipherType"));
                    deviceInfoForCipherParams.put("random", param.get("random"));
                    deviceInfoForCipherParams.put("deviceName", param.get("deviceName"));
                    Map<String, Object> params = new HashMap<>();
                    params.put("deviceInfoForCipher", deviceInfoForCipherParams);

                    // Device and product session keys share this endpoint and API version; the
                    // server tells them apart only by the fields inside deviceInfoForCipher.
                    IoTRequest request = new IoTRequestBuilder()
                            .setApiVersion("1.0.0")
                            .setPath("/awss/cipher/get")
                            .setAuthType("iotAuth")
                            .setParams(params)
                            .build();
                    IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
                    ioTAPIClient.send(request, new IoTCallback() {
                        @Override
                        public void onFailure(IoTRequest request, Exception e) {
                            Plugin.logw(TAG, "onFailure on getDeviceSessionKey");
                            listener.onComplete(null, null);
                        }

                        @Override
                        public void onResponse(IoTRequest request, IoTResponse response) {
                            try {
                                int code = response.getCode();
                                // the response data is the session key and is kept out of the log
                                String message = "getDeviceSessionKey onResponse. code:" + code + " message:" + response.getMessage();

                                // The code only picks the log level here; success is decided
                                // below.
                                if (code == 200) {
                                    Plugin.logd(TAG, message);
                                } else {
                                    Plugin.logw(TAG, message);
                                }
                                // If getData returns null, toString throws, and the catch below
                                // turns that into a null result.
                                String aespk = response.getData().toString();
                                // Both conditions are required, so a 200 response with empty data
                                // still yields null.
                                if (code == 200 && !TextUtils.isEmpty(aespk)) {
                                    // The device info argument is always null because
                                    // queryAuthInfo's palDeviceInfo is not passed down to this
                                    // method.
                                    listener.onComplete(null, aespk);
                                } else {
                                    listener.onComplete(null, null);
                                }
                            } catch (Exception e) {
                                // Any exception, including a failed cast or null data, ends in a
                                // null result rather than leaving the listener uncalled.
                                e.printStackTrace();
                                listener.onComplete(null, null);
                            }
                        }
                    });
                }
            }
        });
    }

    void getProductSessionKey(final HashMap<String, Object> param, final IAuthProviderListener listener) {
        getProductKey((String)param.get("productId"), new ProductKeyCallback() {
            @Override
            public void onKeyResult(String key) {
                if (TextUtils.isEmpty(key)) {
                    listener.onComplete(null, null);
                } else {
                    Map<String, Object> deviceInfoForCipherParams = new HashMap<>();
                    deviceInfoForCipherParams.put("productKey", key);
                    deviceInfoForCipherParams.put("cipherType", param.get("cipherType"));
                    deviceInfoForCipherParams.put("random", param.get("random"));
                    Map<String, Object> params = new HashMap<>();
                    params.put("deviceInfoForCipher", deviceInfoForCipherParams);

                    IoTRequest request = new IoTRequestBuilder()
                            .setApiVersion("1.0.0")
                            .setPath("/awss/cipher/get")
                            .setAuthType("iotAuth")
                            .setParams(params)
                            .build();
                    IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
                    ioTAPIClient.send(request, new IoTCallback() {
                        @Override
                        public void onFailure(IoTRequest request, Exception e) {
                            Plugin.logw(TAG, "onFailure on getProductSessionKey");
                            listener.onComplete(null, null);
                        }

                        @Override
                        public void onResponse(IoTRequest request, IoTResponse response) {
                            try {
                                int code = response.getCode();
                                Object rspData = response.getData();
                                // the response data is the session key and is kept out of the log
                                String message = "getProductSessionKey onResponse. code:" + code + " message:" + response.getMessage();

                                if (code == 200) {
                                    Plugin.logd(TAG, message);
                                } else {
                                    Plugin.logw(TAG, message);
                                }
                                // A null rspData throws here and is reported as null by the catch.
                                String aespk = rspData.toString();
                                if (code == 200 && !TextUtils.isEmpty(aespk)) {
                                    listener.onComplete(null, aespk);
                                } else {
                                    listener.onComplete(null, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onComplete(null, null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Resolves productId to a product key and passes it to callback, or passes null on failure;
     * both session-key methods depend on it as their first step.
     */
    void getProductKey(final String productId, final ProductKeyCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The productId comes straight from the caller's map; a missing entry is sent as null and
        // left for the server to reject.
        params.put("productId", productId);
        IoTRequest request = new IoTRequestBuilder()
                .setApiVersion("1.1.4")
                .setPath("/thing/productInfo/queryProductKey")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                Plugin.logw(TAG, "onFailure on getProductKey");
                callback.onKeyResult(null);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                try {
                    int code = response.getCode();
                    Object rspData = response.getData();
                    // Unlike the session-key responses, the data here is only the product key, so
                    // it is included in the log.
                    String message = "/thing/productInfo/queryProductKey onResponse. code:" + code + " data:" + rspData + " message:" + response.getMessage();

                    if (code == 200) {
                        Plugin.logd(TAG, message);
                    } else {
                        Plugin.logw(TAG, message);
                    }
                    // The data must be non-null and its string form non-empty before it is parsed;
                    // anything else falls through to the null result below.
                    if (code == 200 && (rspData != null && !TextUtils.isEmpty(rspData.toString()))) {
                        // Parsed with fastjson into ProductKeyResult, so only a productKey field
                        // is read; if it is absent, the key is null and the caller treats it as
                        // failure.
                        ProductKeyResult r = JSON.parseObject(rspData.toString(), ProductKeyResult.class);
                        callback.onKeyResult(r.productKey);
                        return;
                    }
                } catch (Exception e) {
                }
                callback.onKeyResult(null);
            }
        });
    }

    /**
     * Lets the product-key lookup feed either session-key request without duplicating the request
     * code.
     */
    interface ProductKeyCallback {
        void onKeyResult(String key);
    }

    /**
     * Public with a public field so fastjson can fill it from the response JSON.
     */
    public static class ProductKeyResult {
        public String productKey;
    }
}
