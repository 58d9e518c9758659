// Stands in for the Link SDK's connection-layer message (a data payload).
package com.aliyun.alink.linksdk.cmp.core.base;

public class AMessage {
    public Object data;
}
