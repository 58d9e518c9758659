package com.aliyun.iot.aep.sdk.h5.parser;

/**
 * Turns one JSBridge request string into a call; the shown implementation returns null for
 * rejected input.
 */
public interface BoneParser {

    /**
     * 解析JSBridge构造的BoneCall请求
     *
     * @param arg jsBridge请求参数
     * @return 封装好的BoneCall调用
     */
    BoneCallWrapper parse(String arg);
}
