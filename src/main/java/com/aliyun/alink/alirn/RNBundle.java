/*
 * Holds the settings for loading a bundle, made by one of two builders: OnlineBuilder fills
 * pluginUrl and sets devSupport false, while DevBuilder fills host, port and jsMainModule and sets
 * devSupport true. Both builders check the required strings in build(). They also substitute
 * defaults for missing params and icon fonts, then copy their values into package-private fields
 * that the getters expose.
 */
package com.aliyun.alink.alirn;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RNBundle {

  /**
   * Set only by DevBuilder; a bundle from OnlineBuilder leaves these null and 0.
   */
  String host;
  int port;
  String jsMainModule;

  String configId;
  boolean devSupport;
  String pluginUrl;
  String moduleName;
  Bundle params;
  boolean immersed;
  /**
   * Either builder stores a fresh ArrayList copy here, so later changes to the list passed to a
   * setter do not reach the bundle.
   */
  List<String> iconFontList;

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public String getJsMainModule() {
    return jsMainModule;
  }

  public String getPluginUrl() {
    return pluginUrl;
  }

  public String getModuleName() {
    return moduleName;
  }

  public Bundle getParams() {
    return params;
  }

  public boolean isDevSupport() {
    return devSupport;
  }

  public String getConfigId() {
    return configId;
  }

  public boolean isImmersed() {
    return immersed;
  }


  public List<String> getIconFontList() {
    return iconFontList;
  }

  public static class OnlineBuilder {

    private String pluginUrl;
    private String moduleName = "Bone"; //默认使用Bone组件
    private Bundle params;
    private String configId;
    private boolean immersed;

    /**
     * Used only when setIconFontList is never called; passing null instead gives an empty list in
     * build(), not this default.
     */
    private List<String> iconFontList = Collections.singletonList("/assets/app/assets/iconfont.ttf");

    public OnlineBuilder setPluginUrl(String pluginUrl) {
      this.pluginUrl = pluginUrl;
      return this;
    }

    public OnlineBuilder setModuleName(String moduleName) {
      this.moduleName = moduleName;
      return this;
    }

    public OnlineBuilder setParams(Bundle params) {
      this.params = params;
      return this;
    }

    public OnlineBuilder setConfigId(String configId) {
      this.configId = configId;
      return this;
    }

    public OnlineBuilder setImmersed(boolean immersed) {
      this.immersed = immersed;
      return this;
    }


    public OnlineBuilder setIconFontList(List<String> iconFontList) {
      this.iconFontList = iconFontList;
      return this;
    }

    /**
     * Throws IllegalArgumentException when pluginUrl is null or empty, or when moduleName was set
     * to null or empty; configId may stay null.
     */
    public RNBundle build() {

      RNBundle bundle = new RNBundle();
      if (TextUtils.isEmpty(pluginUrl)) {
        throw new IllegalArgumentException("pluginUrl can not be empty");
      }
      if (TextUtils.isEmpty(moduleName)) {
        throw new IllegalArgumentException("moduleName can not be empty");
      }
      // A missing Bundle is replaced by an empty one and stored back in the builder, so a second
      // build() on the same builder shares that Bundle object.
      if (params == null) {
        params = new Bundle();
      }

      if (iconFontList == null) {
        iconFontList = Collections.emptyList();
      }

      bundle.devSupport = false;
      bundle.pluginUrl = this.pluginUrl;
      bundle.moduleName = this.moduleName;
      bundle.params = this.params;
      bundle.configId = configId;

      bundle.immersed = immersed;
      bundle.iconFontList = new ArrayList<>(iconFontList);
      return bundle;
    }
  }

  public static class DevBuilder {

    private String host;
    /**
     * 0 means unset and build() turns it into 8081; any other value, including a negative one,
     * passes through unchanged.
     */
    private int port = 0;
    private String jsMainModule;
    private String moduleName = "Bone"; //默认使用Bone组件
    private Bundle params;
    private String configId;

    private boolean immersed;
    /**
     * Unlike OnlineBuilder there is no default font here, so a list that is never set becomes
     * empty in build().
     */
    private List<String> iconFontList;

    public DevBuilder setHost(String host) {
      this.host = host;
      return this;
    }

    public DevBuilder setPort(int port) {
      this.port = port;
      return this;
    }

    public DevBuilder setJsMainModule(String jsMainModule) {
      this.jsMainModule = jsMainModule;
      return this;
    }

    public DevBuilder setModuleName(String moduleName) {
      this.moduleName = moduleName;
      return this;
    }

    public DevBuilder setParams(Bundle params) {
      this.params = params;
      return this;
    }

    public DevBuilder setConfigId(String configId) {
      this.configId = configId;
      return this;
    }

    public DevBuilder setImmersed(boolean immersed) {
      this.immersed = immersed;
      return this;
    }


    public DevBuilder setIconFontList(List<String> iconFontList) {
      this.iconFontList = iconFontList;
      return this;
    }

    /**
     * Checks run in the order host, port default, jsMainModule, moduleName, so a missing host is
     * reported first even when other values are also missing.
     */
    public RNBundle build() {

      RNBundle bundle = new RNBundle();
      if (TextUtils.isEmpty(host)) {
        throw new IllegalArgumentException("host can not be empty");
      }
      // Example: if setPort is never called, port stays 0 and the bundle reports 8081; after
      // setPort(8088) the bundle reports 8088.
      if (port == 0) {
        port = 8081;
      }
      if (TextUtils.isEmpty(jsMainModule)) {
        throw new IllegalArgumentException("jsMainModule can not be empty");
      }
      if (TextUtils.isEmpty(moduleName)) {
        throw new IllegalArgumentException("moduleName can not be empty");
      }
      if (params == null) {
        params = new Bundle();
      }

      if (iconFontList == null) {
        iconFontList = Collections.emptyList();
      }

      bundle.devSupport = true;
      bundle.host = host;
      bundle.port = port;
      bundle.jsMainModule = jsMainModule;
      bundle.moduleName = this.moduleName;
      bundle.params = this.params;
      bundle.configId = configId;
      bundle.immersed = immersed;
      bundle.iconFontList = new ArrayList<>(iconFontList);
      return bundle;
    }
  }
}
