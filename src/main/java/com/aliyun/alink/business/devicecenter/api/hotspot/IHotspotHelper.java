package com.aliyun.alink.business.devicecenter.api.hotspot;

import android.content.Context;

import java.util.ArrayList;

/**
 * Phone-AP provisioning step by step: the phone's hotspot, the devices waiting on it, and sending
 * one of them to the router.
 */
public interface IHotspotHelper {
    boolean isWifiApEnabled();

    void setupWifiAP(Context context, HotspotHelper.ISetupWifiAPListener listener);

    void recoverWiFiConnect(Context context);

    void discoveryDevices(HotspotHelper.IPAPDiscoveryListener listener);

    ArrayList<LocalDevice> getDiscoveryDevices();

    void stopDiscovery();

    @Deprecated
    void getWiFiList(LocalDevice device, HotspotHelper.IGetWiFiListListener listener);

    @Deprecated
    void stopGetWiFiList();

    void switchAP(LocalDevice device, String wifiSsid, String wifiPwd, HotspotHelper.ISwitchApResultListenr listenr);
}
