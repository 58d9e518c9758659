package com.aliyun.alink.business.devicecenter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids of CoAP request bodies, counting up.
 */
public class IdGenerator {
    private static final AtomicInteger ID = new AtomicInteger(0);

    public static int nextId() {
        return ID.incrementAndGet();
    }
}
