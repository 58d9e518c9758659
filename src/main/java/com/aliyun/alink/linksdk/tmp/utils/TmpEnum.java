package com.aliyun.alink.linksdk.tmp.utils;

/**
 * Enumerations of the thing layer.
 */
public class TmpEnum {
    /**
     * Local connection state of a device; value is the number the page sees.
     */
    public enum DeviceState {
        CONNECTED(1), DISCONNECTED(2), CONNECTING(3);

        public final int value;

        DeviceState(int value) {
            this.value = value;
        }
    }
}
