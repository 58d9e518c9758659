// Stands in for the Link SDK gateway channel's downstream (cloud to device) message listener.
package com.aliyun.alink.linksdk.channel.gateway.api;

public interface IGatewayDownstreamListener {
    void onCommand(String topic, byte[] payload);

    boolean shouldHandle(String topic);
}
