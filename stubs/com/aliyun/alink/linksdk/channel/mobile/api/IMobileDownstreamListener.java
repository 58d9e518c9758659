// Stand-in for the live device channel's downstream listener: asked per topic, then given the payload.
package com.aliyun.alink.linksdk.channel.mobile.api;

public interface IMobileDownstreamListener {
    void onCommand(String topic, String payload);

    boolean shouldHandle(String topic);
}
