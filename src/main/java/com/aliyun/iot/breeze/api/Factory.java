/*
 * Gives callers their IBreeze entry point by returning whatever Breeze.getInstance supplies for
 * the given context.
 */
package com.aliyun.iot.breeze.api;

import android.content.Context;

import com.aliyun.iot.breeze.Breeze;

/**
 * create the instance of {@link com.aliyun.iot.breeze.api.IBreeze}
 */
public class Factory {


  public static IBreeze createBreeze(Context applicationContext) {
    return Breeze.getInstance(applicationContext);
  }

  interface GetCipher {
    String getCipher(String productKey, String deviceName, String random, int cipherType);
  }

}
