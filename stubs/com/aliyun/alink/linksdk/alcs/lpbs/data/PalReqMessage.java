// Stands in for the local-bus (ALCS LPBS) SDK: a request to a local device.
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalReqMessage {
    public byte[] payload;
}
