package com.aliyun.alink.business.devicecenter;

/**
 * Address of the Wi-Fi gateway (the router) for CoAP requests to it. The setting "kqt.awss.gateway"
 * names it; by default this machine (127.0.0.1).
 */
public class GatewayAddressProvider {
    private static final GatewayAddressProvider INSTANCE = new GatewayAddressProvider();

    public static GatewayAddressProvider getInstance() {
        return INSTANCE;
    }

    public String getGatewayAddress() {
        return System.getProperty("kqt.awss.gateway", "127.0.0.1");
    }
}
