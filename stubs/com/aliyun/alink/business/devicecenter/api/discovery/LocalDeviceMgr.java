// Stand-in for the device center's LAN device discovery: the devices on this machine's LAN stand-in
// (put there by deviceUp, e.g. when a provisioned device joins the router) are reported to a running
// discovery when they match its filter (every filter key equal to the device's field of that name).
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();
    private final List<DeviceInfo> lan = new ArrayList<>();
    private Map<String, Object> filter;
    private IDiscoveryListener listener;
    private IDeviceDiscoveryListener typedListener;

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void startDiscovery(Context context, IDiscoveryListener l) {
        startDiscoveryWithFilter(context, null, l);
    }

    public synchronized void startDiscoveryWithFilter(Context context, Map<String, Object> filter, IDiscoveryListener l) {
        stopDiscovery();
        this.filter = filter;
        listener = l;
        for (DeviceInfo d : new ArrayList<>(lan)) report(d);
    }

    public synchronized void startDiscovery(Context context, EnumSet<DiscoveryType> types, Map<String, Object> filter, IDeviceDiscoveryListener l) {
        stopDiscovery();
        this.filter = filter;
        if (types.contains(DiscoveryType.LOCAL_ONLINE_DEVICE)) typedListener = l;
        for (DeviceInfo d : new ArrayList<>(lan)) report(d);
    }

    public synchronized void stopDiscovery() {
        listener = null;
        typedListener = null;
    }

    public synchronized List<DeviceInfo> getLanDevices() {
        return new ArrayList<>(lan);
    }

    /** A device comes up on the LAN (replacing an earlier entry of the same pk/dn). */
    public synchronized void deviceUp(DeviceInfo d) {
        for (int i = lan.size() - 1; i >= 0; i--)
            if (lan.get(i).productKey.equals(d.productKey) && lan.get(i).deviceName.equals(d.deviceName)) lan.remove(i);
        lan.add(d);
        report(d);
    }

    public synchronized void reset() {
        lan.clear();
        stopDiscovery();
    }

    private void report(DeviceInfo d) {
        if (filter != null) for (Map.Entry<String, Object> e : filter.entrySet()) {
            try {
                if (!String.valueOf(e.getValue()).equals(String.valueOf(DeviceInfo.class.getField(e.getKey()).get(d)))) return;
            } catch (ReflectiveOperationException ex) {
                return;
            }
        }
        if (listener != null) listener.onLocalDeviceFound(d);
        if (typedListener != null) typedListener.onDeviceFound(DiscoveryType.LOCAL_ONLINE_DEVICE, Collections.singletonList(d));
    }
}
