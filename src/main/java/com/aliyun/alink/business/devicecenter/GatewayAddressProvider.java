package com.aliyun.alink.business.devicecenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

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

    /**
     * Broadcast address of the phone's own hotspot, where devices waiting in phone-AP mode listen. The
     * setting "kqt.awss.apBroadcast" names it; by default this machine (127.0.0.1).
     */
    public String getApBroadcastAddress() {
        return System.getProperty("kqt.awss.apBroadcast", "127.0.0.1");
    }

    /**
     * BSSID of the Wi-Fi the phone is on, or null.
     */
    public String getBssid() {
        Context context = AppContextManager.getInstance().getAppContext();
        WifiInfo info = context == null ? null : ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }
}
