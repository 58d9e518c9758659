/*
 * Holds a mutable global environment name, "test" unless other code reassigns it.
 */
package com.aliyun.iot.aep.component.bundlemanager.bean;

public class BundleConfig {
    public static String Env = "test";
}
