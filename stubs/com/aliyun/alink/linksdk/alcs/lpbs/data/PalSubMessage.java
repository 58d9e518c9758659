// Stands in for the local-bus (ALCS LPBS) SDK: a subscription to a device topic.
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalSubMessage {
    public String topic;
    public byte[] payload;
}
