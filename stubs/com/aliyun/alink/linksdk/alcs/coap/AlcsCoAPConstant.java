// Stand-in for the local-bus CoAP constants: message codes and types, as AlcsCoAPRequest numbers them.
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPConstant {
    public static class Code {
        public static final int GET = AlcsCoAPRequest.GET;
    }

    public static class Type {
        public static final int NON = AlcsCoAPRequest.NON;
    }
}
