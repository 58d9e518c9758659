// Stand-in for the SDK's channel-id provider (outside code, not served): hands out increasing ids.
package com.aliyun.iot.aep.sdk.abus;

import java.util.concurrent.atomic.AtomicInteger;

public class AChannelIDProvider implements IChannelIDProvider {
    private final AtomicInteger next = new AtomicInteger();

    @Override
    public int generateChannelID() {
        return next.incrementAndGet();
    }
}
