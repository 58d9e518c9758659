/*
 * Acts as a deprecated singleton facade for phone-hotspot device provisioning, passing each call
 * to the PhoneApConfigStrategy instance fetched when it is constructed. setupWifiAP stores the
 * application context, then asks the strategy to enable the hotspot. Discovery is started, read
 * and stopped through the strategy. switchAP checks its inputs, then delegates and reports at most
 * one result to the caller. getWiFiList and stopGetWiFiList only log a warning.
 */
package com.aliyun.alink.business.devicecenter.api.hotspot;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.AlinkLog;
import com.aliyun.alink.business.devicecenter.AppContextManager;
import com.aliyun.alink.business.devicecenter.PhoneApConfigStrategy;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@Deprecated
public class HotspotHelper implements IHotspotHelper {
    private static final String TAG = "HotspotHelper";
    /**
     * Assigned once in the constructor; every delegating method relies on it.
     */
    private PhoneApConfigStrategy phoneApConfigStrategy = null;

    /**
     * Holder-class idiom: the instance is built when SingletonHolder is first initialized, and JVM
     * class initialization makes that happen once.
     */
    public static IHotspotHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Adds a failure callback that carries a DCErrorCode alongside the plain onFail inherited from
     * ISetupWifiAPListener.
     */
    public interface IWiFiAPEnableListener extends ISetupWifiAPListener {
        void onFail(DCErrorCode errorCode);
    }

    @Deprecated
    public interface IGetWiFiListListener {
        void onResult(List<WiFiModel> wiFiInfos);

        void onTimeOut();
    }

    public interface ISetupWifiAPListener {
        void onEnable();

        void onFail();
    }

    public interface ISwitchApResultListenr {
        void onFail(String msg);

        void onSucc(DeviceInfo deviceInfo);
    }

    public interface IPAPDiscoveryListener {
        void onFound(LocalDevice device);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private HotspotHelper() {
        phoneApConfigStrategy = PhoneApConfigStrategy.getInstance();
    }

    static class SingletonHolder {
        private static final IHotspotHelper instance = new HotspotHelper();

        private SingletonHolder() {}
    }

    @Override
    public boolean isWifiApEnabled() {
        return phoneApConfigStrategy.isWifiApEnabled();
    }

    @Override
    public void setupWifiAP(Context context, final ISetupWifiAPListener listener) {
        // A null context throws an unchecked exception instead of reaching the listener's onFail.
        if (context == null) {
            throw new RuntimeException("startDiscoveryParamContextNull");
        }

        AlinkLog.debug(TAG, "setupWifiAP() call.");

        // 设置Application context
        AppContextManager.getInstance().setContext(context);

        // The context has already been handed to AppContextManager, so it is stored by the time
        // setup runs.
        phoneApConfigStrategy.setupWifiAP2(context, listener);
    }

    @Override
    public void recoverWiFiConnect(Context context) {
        AlinkLog.debug(TAG, "recoverWiFiConnect() call.");

        // Unlike setupWifiAP, there is no null check here and the context is not stored.
        phoneApConfigStrategy.recoverWiFiConnect2(context);
    }

    @Override
    public void discoveryDevices(final IPAPDiscoveryListener listener) {
        AlinkLog.debug(TAG, "discoveryDevices() call.");

        phoneApConfigStrategy.startDiscovery(listener);
    }

    @Override
    public ArrayList<LocalDevice> getDiscoveryDevices() {
        AlinkLog.debug(TAG, "getDiscoveryDevices() call.");

        return phoneApConfigStrategy.getDiscoveredDevices();
    }

    @Override
    public void stopDiscovery() {
        AlinkLog.debug(TAG, "stopDiscovery() call.");

        phoneApConfigStrategy.stopDiscovery2();
    }

    @Override
    @Deprecated
    public void getWiFiList(final LocalDevice device, final IGetWiFiListListener listener) {
        // Does nothing else: the listener is never called, so callers waiting on onResult or
        // onTimeOut get no reply.
        AlinkLog.warn(TAG, "getWiFiList is deprecated now.");
    }

    @Override
    @Deprecated
    public void stopGetWiFiList() {
        AlinkLog.warn(TAG, "stopGetWiFiList is deprecated now.");
    }

    @Override
    public void switchAP(final LocalDevice device, String wifiSsid, String wifiPwd, final ISwitchApResultListenr listenr) {
        AlinkLog.debug(TAG, "switchAP() call. ssid=" + wifiSsid);

        // A null device, an empty device ip or an empty SSID fails at once without calling the
        // strategy; an empty or null password is allowed. For example, ssid "" gives
        // onFail("params error").
        if (device == null || TextUtils.isEmpty(device.ip) || TextUtils.isEmpty(wifiSsid)) {
            AlinkLog.warn(TAG, "getWiFiList(), device empty");
            if (listenr != null) {
                listenr.onFail("params error");
            }
            return;
        }

        // Each call keeps its own flag, so a switch result is reported to the listener only once
        // and a late callback from an earlier switch cannot block this one.
        final AtomicBoolean switchCallback = new AtomicBoolean(false);

        // Delegates the switch with the listener wrapped, so the caller sees DeviceInfo rather
        // than LocalDevice.
        phoneApConfigStrategy.switchAp(device, wifiSsid, wifiPwd, 0, new PhoneApConfigStrategy.SwitchApCallback() {
            @Override
            public void onSucc() {
                // Whichever of onSucc and onFail arrives first sets the flag; any later callback
                // for this call is dropped.
                if (!switchCallback.compareAndSet(false, true)) {
                    return;
                }

                if (listenr != null) {
                    // On success, the original LocalDevice is converted to DeviceInfo for the
                    // caller.
                    listenr.onSucc(DeviceInfo.convertLocalDevice(device));
                }
            }

            @Override
            public void onFail(String msg) {
                if (!switchCallback.compareAndSet(false, true)) {
                    return;
                }

                if (listenr != null) {
                    listenr.onFail(msg);
                }
            }
        });
    }

}
