/*
 * Joins a Wi-Fi network by building a WifiConfiguration, adding it through WifiManager and
 * enabling it with a request to connect. The key setup follows the capabilities string: WPA gives
 * a pre-shared key, WEP puts the password in key slot 0, and anything else, null included, gives
 * an open network.
 */
package com.aliyun.alink.business.devicecenter;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * Joins the phone to a Wi-Fi network (e.g. a device's own access point).
 */
public class WiFiConnector {
    private static final String TAG = "WiFiConnector";

    /**
     * An open network when capabilities name no WPA/WEP; lastNetworkId, when valid, is left disabled.
     */
    public static boolean connect(Context context, String ssid, String password, String bssid, String capabilities, int lastNetworkId) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        // Android reads a quoted SSID as plain text rather than hex, so the name is wrapped in
        // double quotes.
        config.SSID = "\"" + ssid + "\"";
        if (!TextUtils.isEmpty(bssid)) {
            config.BSSID = bssid;
        }
        // WPA is tested first, so capabilities naming both WPA and WEP take the pre-shared-key
        // path.
        if (capabilities != null && capabilities.contains("WPA")) {
            config.preSharedKey = "\"" + password + "\"";
        } else if (capabilities != null && capabilities.contains("WEP")) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // addNetwork gives -1 on failure. For example, with lastNetworkId 3 and id -1, network 3
        // is still disabled and the method returns false without calling enableNetwork.
        int id = wifiManager.addNetwork(config);
        // The equality check keeps the network that was just added from being disabled when its id
        // matches the previous one.
        if (lastNetworkId >= 0 && lastNetworkId != id) {
            wifiManager.disableNetwork(lastNetworkId);
        }
        AlinkLog.d(TAG, "connect ssid=" + ssid + " networkId=" + id);
        return id >= 0 && wifiManager.enableNetwork(id, true);
    }
}
