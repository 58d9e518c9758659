// Stand-in for the device center's add-device procedure. Pre-check (a product key is set), then it waits
// for the router's SSID and password (toggleProvision); a device in pairing mode near the phone (see
// pairingDevice) of that product joins the router when the credentials are the ones the router takes,
// comes up on the LAN (LocalDeviceMgr) and the procedure ends with its deviceName and a bind token;
// otherwise it ends with ProvisionTimeout after the timeout. Wi-Fi facts come from the phone's WifiManager.
package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddDeviceBiz {
    private static final AddDeviceBiz INSTANCE = new AddDeviceBiz();
    /** Devices in pairing mode near the phone: {pk, dn, routerSsid, routerPassword}. */
    private static final List<String[]> PAIRING = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private DeviceInfo device;
    private Map<String, String> extraInfo;
    private IAddDeviceListener listener;
    private AddDeviceState state = AddDeviceState.INIT;
    private Runnable timeout;

    public static AddDeviceBiz getInstance() {
        return INSTANCE;
    }

    public static synchronized void pairingDevice(String pk, String dn, String routerSsid, String routerPassword) {
        PAIRING.add(new String[]{pk, dn, routerSsid, routerPassword});
    }

    public static synchronized void reset() {
        PAIRING.clear();
        INSTANCE.stopAddDevice();
        INSTANCE.state = AddDeviceState.INIT;
    }

    private static WifiInfo wifi(Context context) {
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    public String getCurrentSsid(Context context) {
        WifiInfo info = wifi(context);
        String ssid = info == null ? null : info.getSSID();
        return ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID) ? null : ssid.replaceAll("^\"|\"$", "");
    }

    public String getWifiType(Context context) {
        WifiInfo info = wifi(context);
        return info == null || info.getFrequency() <= 0 ? null : info.getFrequency() > 4900 ? "5g" : "2.4g";
    }

    public int getWifiRssid(Context context) {
        WifiInfo info = wifi(context);
        return info == null ? 0 : info.getRssi();
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public synchronized void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public synchronized void setAliProvisionMode(String linkType) {
        if (device != null) device.linkType = linkType;
    }

    public synchronized AddDeviceState getProcedureState() {
        return state;
    }

    public synchronized void startAddDevice(Context context, IAddDeviceListener l) {
        stopAddDevice();
        listener = l;
        if (device == null || device.productKey == null || device.productKey.isEmpty()) {
            state = AddDeviceState.PROVISION_FAIL;
            l.onPreCheck(false, new DCErrorCode("ParamsError", 101602).setMsg("productKey=empty").setSubcode(60201));
            return;
        }
        state = AddDeviceState.PRECHECK;
        l.onPreCheck(true, null);
        l.onProvisionPrepare(1); // 1: the router's SSID and password are wanted (toggleProvision)
    }

    public synchronized void toggleProvision(String ssid, String password, int timeoutSec) {
        if (state != AddDeviceState.PRECHECK) throw new IllegalStateException("not waiting for Wi-Fi credentials: " + state);
        state = AddDeviceState.PROVISIONING;
        final IAddDeviceListener l = listener;
        l.onProvisioning();
        String[] found = null;
        synchronized (AddDeviceBiz.class) {
            for (String[] p : PAIRING)
                if (p[0].equals(device.productKey) && (device.deviceName == null || p[1].equals(device.deviceName))
                        && p[2].equals(ssid) && p[3].equals(password)) found = p;
            if (found != null) PAIRING.remove(found);
        }
        final DeviceInfo d = device;
        if (found != null) {
            d.deviceName = found[1];
            d.token = token();
            final String[] joined = found;
            main.post(new Runnable() {
                public void run() {
                    synchronized (AddDeviceBiz.this) {
                        if (listener != l) return;
                        state = AddDeviceState.PROVISION_SUCCESS;
                    }
                    LocalDeviceMgr.getInstance().deviceUp(d);
                    l.onProvisionStatus(ProvisionStatus.DEVICE_JOINED_ROUTER.setMessage(joined[0] + "/" + joined[1]));
                    l.onProvisionedResult(true, d, null);
                }
            });
        } else {
            timeout = new Runnable() {
                public void run() {
                    synchronized (AddDeviceBiz.this) {
                        if (listener != l) return;
                        state = AddDeviceState.PROVISION_FAIL;
                    }
                    l.onProvisionedResult(false, d, new DCErrorCode("ProvisionTimeout", 101617).setSubcode(61718).setMsg("discoverDeviceTimeout"));
                }
            };
            main.postDelayed(timeout, timeoutSec * 1000L);
        }
    }

    public synchronized void stopAddDevice() {
        if (timeout != null) main.removeCallbacks(timeout);
        timeout = null;
        listener = null;
        if (state == AddDeviceState.PRECHECK || state == AddDeviceState.PROVISIONING) state = AddDeviceState.STOPPED;
    }

    static String token() {
        String hex = "0123456789abcdef";
        StringBuilder sb = new StringBuilder();
        SecureRandom r = new SecureRandom();
        for (int i = 0; i < 32; i++) sb.append(hex.charAt(r.nextInt(16)));
        return sb.toString();
    }
}
