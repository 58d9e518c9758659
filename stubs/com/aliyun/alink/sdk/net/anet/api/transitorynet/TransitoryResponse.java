// Stands in for the Link SDK's mtop response: the answer's data (JSON text).
package com.aliyun.alink.sdk.net.anet.api.transitorynet;

public class TransitoryResponse {
    public Object data;
}
