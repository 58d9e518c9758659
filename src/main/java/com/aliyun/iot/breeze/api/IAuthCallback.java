/*
 * Defines how the SDK asks the host app for encrypted product or device session keys. It passes a
 * map keyed by the PARAM_ constants and a handler, and the app answers by calling onResultComplete
 * with a success flag and the key.
 */
package com.aliyun.iot.breeze.api;

import java.util.Map;

public interface IAuthCallback {

  String PARAM_PRODUCT_ID = "productId";
  String PARAM_PRODUCT_KEY = "productKey";
  String PARAM_DEVICE_NAME = "deviceName";

  String PARAM_CIPHER_TYPE = "cipherType";
  String PARAM_MAC = "mac";
  String PARAM_RANDOM = "random";
  String PARAM_DEVICE_INFO_FOR_CIPHER = "deviceInfoForCipher";

  String PARAM_PRODUCT_PARAMS = "params";

  void requestProductSessionKey(Map<String, String> params, IAuthResultHandler handler);

  void requestDeviceSessionKey(Map<String, String> params, IAuthResultHandler handler);

  interface IAuthResultHandler {
    /**
     * @param encryptedSessionKey the encrypted session key
     */
    void onResultComplete(boolean success, String encryptedSessionKey);
  }
}
