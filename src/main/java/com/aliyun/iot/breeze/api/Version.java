/*
 * Holds the supported protocol range of 3 to 5, the current protocol version and the SDK version
 * strings. logcat prints them on one line, at warning level while GIT_COMMIT equals "snapshot"
 * ignoring case, and at debug level otherwise.
 */
package com.aliyun.iot.breeze.api;

import android.util.Log;

public class Version {

  public static final int PROTOCOL_VERSION_MIN = 3;
  public static final int PROTOCOL_VERSION_MAX = 5;

  public  static final int PROTOCOL_VERSION_3 = 3;
  public  static final int PROTOCOL_VERSION_4 = 4;
  public  static final int PROTOCOL_VERSION_5 = 5;

  public static final int PROTOCOL_VERSION = PROTOCOL_VERSION_5;
  public static final String VERSION = "1.2.12-SNAPSHOT";
  public static final String GIT_COMMIT = "snapshot";

  private static final String TAG = Version.class.getSimpleName();

  public static void logcat() {
    if (GIT_COMMIT.equalsIgnoreCase("snapshot")) {
      // With the current values this prints "breeze sdk version:1.2.12-SNAPSHOT+5+gsnapshot".
      Log.w(TAG, "breeze sdk version:" + VERSION + "+" + PROTOCOL_VERSION + "+g" + GIT_COMMIT);
    } else {
      Log.d(TAG, "breeze sdk version:" + VERSION + "+" + PROTOCOL_VERSION + "+g" + GIT_COMMIT);
    }
  }

}
