// Stand-in for the local-bus CoAP response: a message received from a peer.
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPResponse extends AlcsCoAPRequest {
    public AlcsCoAPResponse(int type, int code, String host, int port, String path, String payload) {
        super(type, code, host, port, path, payload);
    }
}
