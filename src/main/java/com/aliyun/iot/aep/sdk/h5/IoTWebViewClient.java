package com.aliyun.iot.aep.sdk.h5;

/**
 * IoTSDK 定制版WebViewClient
 */
class IoTWebViewClient extends BoneWebViewClient {

}
