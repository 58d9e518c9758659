// Stand-in for the SDK's channel-id provider type (outside code, not served).
package com.aliyun.iot.aep.sdk.abus;

public interface IChannelIDProvider {
    int generateChannelID();
}
