// Stand-in for the local-bus CoAP answer handler (each answer, or each notification of an observed resource).
package com.aliyun.alink.linksdk.alcs.coap;

public interface IAlcsCoAPReqHandler {
    void onReqComplete(AlcsCoAPContext context, int code, AlcsCoAPResponse response);
}
