/*
 * Holds SDK settings in two forms: public static flags that callers read and change directly, and
 * per-instance debug, log and log-level values. The instance values can only be set through the
 * nested Builder, because the constructor is private. A Builder fills one Config and hands it out
 * from build.
 */
package com.aliyun.iot.breeze.api;

/**
 * configure the SDK to enable or disable some features which are not going to change at runtime.
 */
public class Config {
  public static  boolean DEBUG = false;
  public static  boolean DEBUG_SCAN = false;
  public static  boolean DEBUG_SCAN_VERBOSE = false;

  /**
   * log all the breeze protocol packet transfer
   */
  public static  boolean DEBUG_PACKET = false;
  public static  boolean DEBUG_BREEZE_PROTOCOL = false;

  public static  boolean SINGLE_SCANNER = true;

  public static  boolean USE_LOW_SCANN_API = false;
  public static  int CONNECT_RETRY = 0;
  public static  int CONNECT_TIMEOUT = 0;

  private static final String PROPERTY_DEBUG_SCAN = "debug.scan";
  private static final String PROPERTY_DEBUG_PACKET = "debug.packet";
  private static final String PROPERTY_DEBUG_OTA = "debug.ota";
  private static final String PROPERTY_DEBUG_GATT = "debug.gatt";
  private static final String PROPERTY_DEBUG_AUTH = "debug.auth";
  private static final String PROPERTY_DEBUG_SENT_RCVD = "debug.sent_rcvd";

  private boolean debug;
  private boolean log = true;
  /**
   * Stays 5 unless Builder.logLevel overrides it, just as log stays true unless Builder.log is
   * called.
   */
  private int logLevel = 5;


  private Config() {

  }

  public boolean debuggable() {
    return debug;
  }

  public boolean loggable() {
    return log;
  }

  public int getLogLevel() {
    return logLevel;
  }

  public static class Builder {
    private Config mConfig;

    public Builder() {
      mConfig = new Config();
    }

    /**
     * Each setter writes straight into the pending Config and returns this, so calls can be
     * chained before build.
     */
    public Builder debug(boolean debug) {
      mConfig.debug = debug;
      return this;
    }

    public Builder log(boolean log) {
      mConfig.log = log;
      return this;
    }

    public Builder logLevel(int logLevel) {
      mConfig.logLevel = logLevel;
      return this;
    }

    public Config build() {
      Config config = mConfig;
      // Clearing mConfig makes the builder single-use: a second build returns null and any setter
      // then throws NullPointerException, so the returned Config cannot be changed through this
      // builder.
      mConfig = null;
      return config;
    }
  }
}
