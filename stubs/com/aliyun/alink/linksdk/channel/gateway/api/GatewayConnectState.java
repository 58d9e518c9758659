// Stands in for the Link SDK gateway channel's connection states.
package com.aliyun.alink.linksdk.channel.gateway.api;

public enum GatewayConnectState {
    CONNECTED, CONNECTING, DISCONNECTED
}
