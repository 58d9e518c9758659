package com.aliyun.iot.sdk.tools;

import java.util.Map;

/**
 * 监控事件处理器
 */

public interface MonitorHandler {
    /**
     * 本处理器是否支持此event的处理
     *
     * @return true 支持 false 不支持
     */
    boolean support(byte level, String event);

    /**
     * 处理event
     */
    void handle(byte level, String event, Map<String, String> params);
}
