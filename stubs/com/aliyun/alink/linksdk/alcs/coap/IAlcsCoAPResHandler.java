// Stand-in for the local-bus CoAP resource handler (server side): a request a peer sent to a served path.
package com.aliyun.alink.linksdk.alcs.coap;

public interface IAlcsCoAPResHandler {
    void onRecRequest(AlcsCoAPContext context, AlcsCoAPRequest request);
}
