/*
 * Turns a numeric I9Z sub-type code into its display label: 0 gives TYPE_STR_2P and 1 gives
 * DEVICE_STR_2PLB.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.utils;

public class I9zUtil {

  public static final int TYPE_KEY_2P = 0;
  public static final int TYPE_KEY_2PLB = 1;
  public static final String TYPE_STR_2P = "2P";
  public static final String DEVICE_STR_2PLB = "2P漏保";

  public static final String judgeDeviceType(int deviceType){
    switch (deviceType) {
      case TYPE_KEY_2P:
          return TYPE_STR_2P;
      case TYPE_KEY_2PLB:
          return DEVICE_STR_2PLB;
      // Any other code, including negatives, yields an empty string.
      default:
          return "";
    }
  }
}
