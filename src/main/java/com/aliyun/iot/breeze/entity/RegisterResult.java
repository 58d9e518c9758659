/*
 * Holds a parsed service reply whose data part lists entries, each with product key, device name,
 * device secret and iotId.
 */
package com.aliyun.iot.breeze.entity;

import java.util.List;

public class RegisterResult {
    public String id;
    public String version;
    public int code;
    public String message;

    public List<Data> data;

    public static class Data {
        public String productKey;
        public String deviceName;
        public String deviceSecret;
        public String iotId;
    }
}
