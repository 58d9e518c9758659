package com.aliyun.alink.business.devicecenter.api.hotspot;

/**
 * A Wi-Fi network a device sees (its wifilist): SSID, or the SSID in hex (xssid) when it is not
 * plain text, and the BSSID.
 */
public class WiFiModel {
    public String ssid = null;
    public String xssid = null;
    public String bssid = null;

    @Override
    public String toString() {
        return "{\"ssid\":\"" + ssid + "\",\"xssid\":\"" + xssid + "\",\"bssid\":\"" + bssid + "\"}";
    }
}
