// Stand-in for the thing SDK's LAN discovery: devices on this machine's LAN stand-in announce
// themselves (announce); a running discovery reports each that matches the filter's productKey
// (if any), the ones already there at once and later ones as they come.
package com.aliyun.alink.linksdk.tmp.service;

import com.aliyun.alink.linksdk.tmp.api.DevFoundOutputParams;
import com.aliyun.alink.linksdk.tmp.listener.IDevListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DevDiscoveryService {
    private static final List<DevFoundOutputParams> LAN = new ArrayList<>();
    private static IDevListener running;
    private static String filterPk;

    public static synchronized void announce(String productKey, String deviceName, String modelType) {
        DevFoundOutputParams d = new DevFoundOutputParams(productKey, deviceName, modelType);
        LAN.add(d);
        report(d);
    }

    public static synchronized void startDiscoveryWithFilter(JSONObject filter, IDevListener listener) {
        running = listener;
        filterPk = filter == null ? "" : filter.optString("productKey");
        for (DevFoundOutputParams d : new ArrayList<>(LAN)) report(d);
    }

    public static synchronized void stopDiscovery(Object tag, IDevListener listener) {
        boolean was = running != null;
        running = null;
        if (was) listener.onSuccess(tag, null); else listener.onFail(tag, null);
    }

    public static synchronized void reset() {
        LAN.clear();
        running = null;
    }

    private static void report(DevFoundOutputParams d) {
        if (running != null && (filterPk.isEmpty() || filterPk.equals(d.getProductKey()))) running.onSuccess(null, d);
    }
}
