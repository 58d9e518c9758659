/*
 * Per-send options: short service and characteristic UUIDs, a write type defaulting to WRITE, and
 * timeoutMs.
 */
package com.aliyun.iot.breeze.api;

public class SendConfig {

    public static final int WRITE = 1;
    public static final int WRITE_NO_RSP = 2;

    public String shortServiceUuid;
    public String shortCharacterUuid;
    public int characterWriteType = WRITE;
    public long timeoutMs = 0;

}
