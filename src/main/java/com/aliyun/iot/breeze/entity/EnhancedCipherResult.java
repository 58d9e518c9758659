/*
 * Holds a parsed service reply whose data part carries a single secret string.
 */
package com.aliyun.iot.breeze.entity;

public class EnhancedCipherResult {
    public String id;
    public String version;
    public int code;
    public String message;

    public Data data;

    public static class Data {
        public String secret;
    }
}
