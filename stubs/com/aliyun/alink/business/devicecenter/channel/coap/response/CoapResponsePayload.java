// Stand-in for the device center's CoAP reply body {id, code, data} (fastjson bean).
package com.aliyun.alink.business.devicecenter.channel.coap.response;

public class CoapResponsePayload<T> {
    public String id;
    public String code;
    public T data;
}
