package com.aliyun.alink.business.devicecenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Facts of the phone the provisioning needs.
 */
public class DeviceUtils {

    /**
     * SSID of the Wi-Fi the phone is on, without quotes; null if none.
     */
    public static String getCurrentSsid(Context context) {
        WifiInfo info = context == null ? null
                : ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        return ssid.replaceAll("^\"|\"$", "");
    }
}
