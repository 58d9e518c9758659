/*
 * Logs a request to join a device's access point, then passes the SSID, password, BSSID,
 * capabilities and previous network id on to WiFiConnector.connect.
 */
package com.aliyun.alink.business.devicecenter.api.biz;

import android.content.Context;

import com.aliyun.alink.business.devicecenter.AlinkLog;
import com.aliyun.alink.business.devicecenter.WiFiConnector;

public class WiFiBizUtils {
    private static final String TAG = "WiFiBizUtils";
    private static void connectDeviceAp(Context applicationContext, String deviceApSsid, String psd, String bssid, String capabilities, int thNetworkId) {
        // The password is logged as six asterisks when present and as the text null when absent,
        // so its value stays out of the log.
        AlinkLog.info(TAG,"connectDeviceAp() called with: context = [" + applicationContext + "], ssid = [" + deviceApSsid + "], psd = [" + (psd == null ? "null" : "******") + "], bssid = [" + bssid + "], capabilities = [" + capabilities + "], lastNetworkId = [" + thNetworkId + "]");
        WiFiConnector.connect(applicationContext, deviceApSsid, psd, bssid, capabilities, thNetworkId);
    }
}
