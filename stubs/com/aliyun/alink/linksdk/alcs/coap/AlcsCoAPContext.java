// Stand-in for the local-bus CoAP exchange context: which request an answer belongs to.
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPContext {
    public final long id;

    public AlcsCoAPContext(long id) {
        this.id = id;
    }
}
