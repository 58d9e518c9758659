package com.aliyun.iot.breeze.api;

import com.aliyun.iot.breeze.BreezeDeviceDescriptor;

public interface IBreeze {

  interface LeScanCallBack {


    /**
     * Callback to handle result of {@link #startLeScan(LeScanCallBack)}
     *
     * @param device     the iot device
     * @param rssi       the rssi of device
     * @param scanRecord advertise message
     */
    void onLeScan(BreezeDeviceDescriptor device, int rssi, byte[] scanRecord);
  }

  /**
   * Interface that should be implemented to receive state change
   * notifications when an iot device is connected or disconnected.
   */
  interface ConnectionCallback {

    /**
     * Called when the connection state of iot device change.
     */
    void onConnectionStateChange(IBreezeDevice device, int state, int errorCode);
  }

  /**
   * configure the SDK
   *
   * @param config the configuration
   */
  void configure(Config config);


  /**
   * Pass the same callback instance to stopLeScan to identify which scan to stop.
   */
  boolean startLeScan(LeScanCallBack callback);

  void stopLeScan(LeScanCallBack callback);

  /**
   * open the device specified by macAddr
   *
   * @param macAddr         macAddr the MAC Address of device
   * @param connectCallblack connect callback
   */
  void open(boolean autoConnect, String macAddr, ConnectionCallback connectCallblack);

  /**
   * Takes a ConnectConfig giving retry count, timeout and whether closing dispatches a connection
   * state change.
   */
  void open(boolean autoConnect, String macAddr, ConnectionCallback connectCallblack, ConnectConfig connectConfig);
  /**
   * Takes a scanned descriptor instead of a MAC address string.
   */
  void open(boolean autoConnect, BreezeDeviceDescriptor device,
                   ConnectionCallback connectCallback);

  /**
   * specified the auth callback
   *
   * @param authCallback the auth callback
   */
  void setAuthCallback(IAuthCallback authCallback);

  /**
   * close specified device named by macAddr
   *
   * @param macAddr the mac address of device
   * @param callback callback of close operation
   */
  void close(String macAddr, ConnectionCallback callback);

  /**
   * Descriptor form of the ConnectConfig overload above.
   */
  void open(boolean autoConnect, BreezeDeviceDescriptor device,
            ConnectionCallback connectCallBack,ConnectConfig connectConfig);

  /**
   * Counterpart of the descriptor-based open overloads.
   */
  void close(BreezeDeviceDescriptor device, ConnectionCallback callback);

}
