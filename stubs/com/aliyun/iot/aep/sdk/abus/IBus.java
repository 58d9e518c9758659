// Stand-in for the SDK's app-wide event bus type (outside code, not served): AApplication only holds one.
package com.aliyun.iot.aep.sdk.abus;

public interface IBus {
}
