package com.aliyun.iot.breeze.api;

import com.aliyun.iot.ble.IChannel;

public interface IBreezeDevice {

  interface ResponseCallback {

    /**
     * Success is 1, not 0. ResponseTrackingCallback maps it to 0 when tracking.
     */
    int NO_ERROR = 1;
    int ERROR_TIMEOUT = 2;
    int ERROR_GATT = 3;
    /**
     * Catch-all code, kept apart from the small values above.
     */
    int ERROR_UNKNOWN = Integer.MAX_VALUE;

    void onResponse(int error, byte[] response);
  }

  interface OnMessageCallback {
    void onMessage(byte[] msg);
  }

  boolean ready();

  /**
   * sendMessage data to remote ble device.
   *
   * @param pdu      the binary data would be transfered.
   * @param callback callback handler for result of operation.
   */
  void sendMessage(byte[] pdu, ResponseCallback callback);

  /**
   * sendMessage data to remote ble device.
   *
   * @param pdu         the binary data would be transfered.
   * @param callback    callback handler for result of operation.
   * @param sendConfig  the config of send operation.
   */
  void sendMessage(byte[] pdu, ResponseCallback callback, SendConfig sendConfig);

  /**
   * sendMessage data to remote ble device.
   *
   * @param pdu      the binary data would be transfered.
   * @param callback callback handler for result of operation.
   */
  void sendMessage(byte[] pdu, IChannel.OperationCallback callback);

  /**
   * sendMessage data to remote ble device.
   *
   * @param pdu         the binary data would be transfered.
   * @param callback    callback handler for result of operation.
   * @param sendConfig  the config of send operation.
   */
  void sendMessage(byte[] pdu, IChannel.OperationCallback callback, SendConfig sendConfig);

  /**
   * To remove a callback, pass the same instance that was added.
   */
  void addOnMessageCallback(OnMessageCallback callback);

  void removeOnMessageCallback(OnMessageCallback callback);

}
