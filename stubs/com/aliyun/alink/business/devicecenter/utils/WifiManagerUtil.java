// Stand-in for the device center's Wi-Fi helper: the phone's Wi-Fi through WifiManager, and the phone's
// hotspot, which Robolectric does not model: its state is kept here (userHotspot is the user turning it on
// or off in the system settings); changes are broadcast as WIFI_AP_STATE_CHANGED.
package com.aliyun.alink.business.devicecenter.utils;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class WifiManagerUtil {
    public static final int AP_SECURITY_TYPE = 4; // WPA2 PSK
    private static final int AP_DISABLED = 11, AP_ENABLED = 13;
    private static volatile int apState = AP_DISABLED;
    private final Context context;
    private final WifiManager wifiManager;
    private WifiManager.MulticastLock lock;
    private int backupNetworkId = -1;

    public WifiManagerUtil(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static void userHotspot(Context context, boolean on) {
        setApState(context, on ? AP_ENABLED : AP_DISABLED);
    }

    private static void setApState(Context context, int state) {
        apState = state;
        context.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", state));
    }

    /** Holds a multicast lock while the provisioning runs, so broadcasts reach the phone. */
    public void enable() {
        if (lock == null) lock = wifiManager.createMulticastLock("awss");
        if (!lock.isHeld()) lock.acquire();
    }

    public void reset() {
        if (lock != null && lock.isHeld()) lock.release();
    }

    public int getWifiApState() {
        return apState;
    }

    public boolean isWifiApEnabled() {
        return apState == AP_ENABLED;
    }

    public void backupWifiConfig() {
        backupNetworkId = wifiManager.getConnectionInfo() == null ? -1 : wifiManager.getConnectionInfo().getNetworkId();
    }

    public void restoreWifi() {
        wifiManager.setWifiEnabled(true);
        if (backupNetworkId >= 0) wifiManager.enableNetwork(backupNetworkId, true);
    }

    public WifiConfiguration createWifiConfiguration(String ssid, String password, int securityType, boolean ap) {
        WifiConfiguration c = new WifiConfiguration();
        c.SSID = ap ? ssid : "\"" + ssid + "\"";
        c.preSharedKey = ap ? password : "\"" + password + "\"";
        c.allowedKeyManagement.set(securityType);
        return c;
    }

    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        if (enabled) wifiManager.setWifiEnabled(false);
        setApState(context, enabled ? AP_ENABLED : AP_DISABLED);
        return true;
    }

    /** 0: the hotspot is off now. */
    public int closeWifiAp() {
        setApState(context, AP_DISABLED);
        return 0;
    }

    public void connectWifi(String ssid) {
        if (wifiManager.getConfiguredNetworks() == null) return;
        for (WifiConfiguration c : wifiManager.getConfiguredNetworks())
            if (("\"" + ssid + "\"").equals(c.SSID)) wifiManager.enableNetwork(c.networkId, true);
    }
}
