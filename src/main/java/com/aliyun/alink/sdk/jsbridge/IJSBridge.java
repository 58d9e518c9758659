package com.aliyun.alink.sdk.jsbridge;

/**
 * The page side a plugin is bound to by onInitialize.
 */
public interface IJSBridge {
}
