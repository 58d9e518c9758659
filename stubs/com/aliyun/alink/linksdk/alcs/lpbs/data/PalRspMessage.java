// Stands in for the local-bus (ALCS LPBS) SDK: a local device's answer (code 0 = success).
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalRspMessage {
    public int code;
    public byte[] payload;
}
