package com.aliyun.alink.business.devicecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.hotspot.HotspotHelper;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.api.hotspot.WiFiModel;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.business.devicecenter.channel.coap.response.CoapResponsePayload;
import com.aliyun.alink.business.devicecenter.config.phoneap.WiFiModelWrapper;
import com.aliyun.alink.business.devicecenter.utils.WifiManagerUtil;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPConstant;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PhoneApConfigStrategy extends BaseConfigStrategy implements ConfigStrategy {
    /**
     * Priority passed to AlinkLog.log for debug-level lines.
     */
    private static final byte ALOG_PRI_DEBUG = 3;
    private static final String TAG = "AlinkPhoneApConfigStrat";

    /**
     * Message codes for MainHandler. MSG_SWITCHAP_FAIL also serves as the 60 second timeout of a
     * switch, and MSG_SWITCHAP_SUCCESS as the 10 second fallback when no ack arrives.
     */
    private static final int MSG_SETUP_ENABLE = 1;
    private static final int MSG_SETUP_FAIL = 2;
    private static final int MSG_DISCOVERY = 3;
    private static final int MSG_SWITCHAP_SUCCESS = 5;
    private static final int MSG_SWITCHAP_FAIL = 6;
    private static final int MSG_RETRY_GET_AP_STATE = 7;

    /**
     * Listener of the latest setupWifiAP2 call. setupResultReturned makes sure it is told only
     * once per call.
     */
    private HotspotHelper.ISetupWifiAPListener setupWifiApListener;

    private BroadcastReceiver apStateReceiver;
    private Context context;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Set by startConfig so that the connectivity receiver retries reconnectSpecificWifi once if
     * the phone lands on a Wi-Fi other than startSsid. It is cleared after that one try or once
     * startSsid is reached.
     */
    private boolean reconnectTry = false;
    /**
     * Becomes true once switchAp is called with type 0. In that case switch failures are not
     * reported as a provision result, and switchSsid does not add the provision listener.
     * stopConfig clears it.
     */
    private boolean fromOldHotspotFlow = false;
    /**
     * LAN discovery started by startListenConfigSuccess after Wi-Fi comes back. It is stopped and
     * replaced on each start, and stopped again by stopConfig.
     */
    private DeviceDiscovery wifiRecoverer = null;

    /**
     * Handler for device info notify messages. startDiscovery registers it with CoapClient and
     * stopDiscovery2 unregisters it.
     */
    private IAlcsCoAPResHandler alcsReqHandler = null;
    /**
     * Devices seen by the current discovery. startDiscovery makes it as a synchronized list, and
     * stopDiscovery2 sets it to null when discovery was running.
     */
    private List<LocalDevice> deviceList = null;
    private WifiManagerUtil wifiManagerUtil;

    private AlcsCoAPRequest discoveryRequest = null;
    private AlcsCoAPRequest wifiListRequest = null;
    /**
     * Guards the setup listener so that onEnable or onFail runs at most once per setupWifiAP2
     * call. This matters because both the direct checks and the AP state broadcast can post
     * results.
     */
    private AtomicBoolean setupResultReturned = new AtomicBoolean(false);
    /**
     * Set when startListenConfigSuccess begins. While it is true, the connectivity receiver skips
     * its recovery work.
     */
    private boolean wifiRecovered = false;
    /**
     * BSSID of the Wi-Fi the phone was on when the hotspot was set up. When it is known, switchAp
     * asks the device for its Wi-Fi list to find the entry with this BSSID.
     */
    private String configWifiBssid = null;

    static class InstanceHolder {
        private static final PhoneApConfigStrategy INSTANCE = new PhoneApConfigStrategy();
    }

    /**
     * Token made by startConfig with CommonUtils.randomString(32). It is sent in the switchap
     * request and copied into deviceConfigParams.bindToken.
     */
    private String token = null;

    private Future wifiListTask = null;

    /**
     * Ids that CoapClient returned for the latest Wi-Fi list and discovery sends. They are used
     * with the request fields to cancel those sends, and stay -1 before any send.
     */
    private long wifiListMessageId = -1;
    private long discoveryMessageId = -1;

    /**
     * Set when discovery finds the matching device. In the new flow, the polling task stops
     * sending once it is set.
     */
    private AtomicBoolean deviceFound = new AtomicBoolean(false);
    /**
     * Lets discoverAndSwitchAp wait 5 seconds for the hotspot once before failing. startConfig and
     * stopConfig reset it.
     */
    private AtomicBoolean firstAttempt = new AtomicBoolean(true);
    /**
     * Keeps addProvisionOverListener from registering its callback more than once per run.
     */
    private AtomicBoolean provisionListenerAdded = new AtomicBoolean(false);
    /**
     * Makes the switch onSucc body run only once, since both the ack and the 10 second fallback
     * can post MSG_SWITCHAP_SUCCESS.
     */
    private AtomicBoolean switchApAckHandled = new AtomicBoolean(false);


    private Future<?> discoveryTask = null;
    private boolean discovering = false;
    private boolean deviceFoundFlag = false;

    private HotspotHelper.IPAPDiscoveryListener ipApDiscoveryListener;

    /**
     * SSID to go back to after the switch. It is first the phone's SSID at hotspot setup, then it
     * is replaced by the ssid passed to switchAp.
     */
    private String startSsid = null;
    /**
     * Entry of the device's Wi-Fi list whose BSSID matches configWifiBssid. When it is set,
     * sendSwitchApRequest uses its ssid or xssid in place of the given ssid.
     */
    private WiFiModel matchedWifiModel = null;
    private String wifiListCoapUri = null;

    /**
     * Set by switchSsid so that Wi-Fi list answers arriving after the switch has started are
     * ignored.
     */
    private boolean wifiListFinished = false;

    /**
     * Runs every callback of this class on the main looper. Background tasks, broadcast receivers
     * and CoAP callbacks post to it and do not call listeners directly.
     */
    class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SETUP_ENABLE: {
                    AlinkLog.i(TAG, "handleMessage()" + ",MSG_SETUP_ENABLE callback" + " hasRet=" + setupResultReturned.get());
                    resetWifiManager();
                    unregisterApStateReceiver();
                    // compareAndSet makes this message the only result of the call, so a later
                    // enable or fail message for the same call is ignored.
                    if (setupWifiApListener != null && setupResultReturned.compareAndSet(false, true)) {
                        PerformanceLog.trace(TAG, "startApResult", PerformanceLog.getJsonObject("result", "success"));
                        setupResultReturned.set(true);
                        setupWifiApListener.onEnable();
                    }
                }
                break;
                case MSG_SETUP_FAIL: {
                    AlinkLog.w(TAG, "handleMessage()" + ",MSG_SETUP_FAIL callback" + " hasRet=" + setupResultReturned.get());
                    resetWifiManager();
                    unregisterApStateReceiver();
                    if (setupWifiApListener != null && setupResultReturned.compareAndSet(false, true)) {
                        setupResultReturned.set(true);
                        PerformanceLog.trace(TAG, "startApResult", PerformanceLog.getJsonObject("result", "fail"));
                        if (msg.obj instanceof String) {
                            String errorPrompt = (String) msg.obj;
                        }
                        // Listeners of the richer type get a DCErrorCode. It is the one carried in
                        // msg.obj if there is one, and otherwise a generic system error with
                        // msg.obj as its extra.
                        if (setupWifiApListener instanceof HotspotHelper.IWiFiAPEnableListener) {
                            DCErrorCode errorCode = new DCErrorCode("SystemError", 101600).setSubcode(60002).setExtra(msg.obj).setMsg("enable AP fail");
                            if (msg.obj instanceof DCErrorCode) {
                                errorCode = (DCErrorCode) msg.obj;
                            }
                            String errorPrompt = errorCode.msg;
                            ((HotspotHelper.IWiFiAPEnableListener) setupWifiApListener).onFail(errorCode);
                        } else {
                            setupWifiApListener.onFail();
                        }
                    }
                }
                break;
                case MSG_DISCOVERY: {
                    AlinkLog.d(TAG, "handleMessage()" + ",MSG_DISCOVERY callback");
                    // Only a LocalDevice posted by the discovery poll is passed on.
                    if (ipApDiscoveryListener != null && msg.obj instanceof LocalDevice) {
                        ipApDiscoveryListener.onFound((LocalDevice) msg.obj);
                    }
                }
                break;
                case MSG_SWITCHAP_SUCCESS: {
                    AlinkLog.i(TAG, "handleMessage()" + ",MSG_SWITCHAP_SUCCESS callback");
                    // The callback is cleared after use, so only the first of the success and fail
                    // messages reaches it.
                    if (switchApCallback != null) {
                        switchApCallback.onSucc();
                        switchApCallback = null;
                    }
                }
                break;
                case MSG_SWITCHAP_FAIL: {
                    AlinkLog.w(TAG, "handleMessage()" + ",MSG_SWITCHAP_FAIL callback");
                    if (switchApCallback != null && msg.obj instanceof DCErrorCode) {
                        DCErrorCode errorCode = (DCErrorCode) msg.obj;
                        switchApCallback.onFail(errorCode.codeName);
                        switchApCallback = null;
                        AlinkLog.w(TAG, "handleMessage()" + ",MSG_SWITCHAP_FAIL errorCode=" + errorCode);

                        // In the new flow a switch failure ends the provision run with the error
                        // carried by the message. The old flow only tells the switch callback.
                        if (!fromOldHotspotFlow) {
                            provisionError = errorCode;
                            notifyProvisionResult(null);
                        }
                    }
                }
                break;
                case MSG_RETRY_GET_AP_STATE: {
                    AlinkLog.d(TAG, "MSG_RETRY_GET_AP_STATE");
                    // Second check of the hotspot, scheduled 5 seconds after the first one failed.
                    // It uses the run's stored callback and params.
                    discoverAndSwitchAp(configCallback, deviceConfigParams);
                }
                break;
                default:
                    break;
            }
        }

        /**
         * Delivers the message on the main looper about 10 milliseconds later, not from within the
         * caller's own call.
         */
        public void sendDelayedMessage(int what, Object obj) {
            Message msg = this.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            this.sendMessageDelayed(msg, 10);
        }
    }

    /**
     * Callback of the current switchAp. It is cleared once it has been told of success or failure.
     */
    private SwitchApCallback switchApCallback;

    private MainHandler mainHandler;


    /**
     * The only instance comes from InstanceHolder and is created on the first getInstance.
     */
    private PhoneApConfigStrategy() {
        mainHandler = new MainHandler();
    }

    public static PhoneApConfigStrategy getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isFromOldHotspotFlow() {
        return fromOldHotspotFlow;
    }

    public interface SwitchApCallback {

        void onSucc();

        void onFail(String errorPrompt);
    }


    /**
     * Turns on the phone hotspot and reports the outcome through setupWifiApListener. If the
     * hotspot is already on, it reports success at once. Otherwise it needs a connected Wi-Fi,
     * records that Wi-Fi's SSID and BSSID for the return trip, and backs up the Wi-Fi config. Only
     * on API level 24 or lower does it then ask WifiManagerUtil to start the hotspot, and the
     * final state arrives through the AP state broadcast.
     */
    public void setupWifiAP2(Context ctx, HotspotHelper.ISetupWifiAPListener listener) {
        AlinkLog.d(TAG, "setupWifiAP() call");

        context = ctx;
        setupWifiApListener = listener;

        if (wifiManagerUtil == null) {
            wifiManagerUtil = new WifiManagerUtil(ctx);
        }

        // Reset on each call so that this call's result can be delivered exactly once.
        setupResultReturned.set(false);
        provisionListenerAdded.set(false);

        wifiManagerUtil.enable();
        PerformanceLog.trace(TAG, "startAp");
        if (wifiManagerUtil.isWifiApEnabled() && mainHandler != null) {
            mainHandler.sendDelayedMessage(MSG_SETUP_ENABLE, null);
            return;
        }
        // Wi-Fi is checked before it is recorded, because without it there is no SSID to return to
        // after provisioning.
        boolean wifiConnected = NetworkUtils.isWifiConnected(AppContextManager.getInstance().getAppContext());
        if (!wifiConnected) {
            AlinkLog.e(TAG, "setupWifiAP(), Wifi not enabled.");
            if (mainHandler != null) {
                DCErrorCode errorCode = new DCErrorCode("NETWORK_ERROR", 101601).setSubcode(60102).setMsg("wifiNotConnected");
                mainHandler.sendDelayedMessage(MSG_SETUP_FAIL, errorCode);
            }
            return;
        }
        startSsid = DeviceUtils.getCurrentSsid(ctx);
        configWifiBssid = GatewayAddressProvider.getInstance().getBssid();
        AlinkLog.d(TAG, "configWifiBssid=" + configWifiBssid);

        if (wifiManagerUtil != null) {
            wifiManagerUtil.backupWifiConfig();
        }

        // Example: API 24 goes on to start the hotspot, while API 26 reports failure with subcode
        // 60105 and leaves the user to turn on the hotspot.
        if (Build.VERSION.SDK_INT > 24) {
            AlinkLog.w(TAG, "setupWifiAP fail, request user to create hotspot." + " api=" + Build.VERSION.SDK_INT);
            if (mainHandler != null) {
                DCErrorCode errorCode = new DCErrorCode("NETWORK_ERROR", 101601).setSubcode(60105).setMsg("SetupAPNotSupport-" + Build.VERSION.SDK_INT);
                mainHandler.sendDelayedMessage(MSG_SETUP_FAIL, errorCode);
            }
            return;
        }
        // The receiver is registered before the hotspot is enabled, so the broadcast of the new
        // state is not missed.
        registerApStateReceiver();
        WifiConfiguration wifiConfiguration = wifiManagerUtil.createWifiConfiguration("aha", "12345678", WifiManagerUtil.AP_SECURITY_TYPE, true);
        boolean apSuccess = wifiManagerUtil.setWifiApEnabled(wifiConfiguration, true);
        // A false return fails at once. A true return waits for the AP state broadcast to report
        // enabled or failed.
        if (!apSuccess) {
            AlinkLog.w(TAG, "setupWifiAP failed.");
            if (mainHandler != null) {
                DCErrorCode errorCode = new DCErrorCode("NETWORK_ERROR", 101601).setSubcode(60106).setMsg("setWiFiApEnable interface return fail.");
                mainHandler.sendDelayedMessage(MSG_SETUP_FAIL, errorCode);
                return;
            }
        }
    }


    public boolean isWifiApEnabled() {
        if (wifiManagerUtil == null) {
            return false;
        }

        return wifiManagerUtil.isWifiApEnabled();
    }

    /**
     * Recovery for outside callers. It does nothing while the hotspot is off; otherwise it closes
     * the hotspot, restores the backed-up Wi-Fi config and reconnects to startSsid. Errors are
     * logged and not thrown.
     */
    public void recoverWiFiConnect2(Context ctx) {
        AlinkLog.i(TAG, "recoverWiFiConnect() call");
        try {
            if (wifiManagerUtil == null) {
                wifiManagerUtil = new WifiManagerUtil(ctx);
            }
            unregisterApStateReceiver();
            if (!isWifiApEnabled()) {
                AlinkLog.d(TAG, "recoverWiFiConnect ap not enabled, return.");
                return;
            }

            enableWifiManager();
            closeWiFiAp();
            wifiManagerUtil.restoreWifi();
            resetWifiManager();
            reconnectSpecificWifi(startSsid);
        } catch (Exception e) {
            AlinkLog.w(TAG, "recoverWiFiConnect e=" + e.toString());
        }

    }

    /**
     * Same steps as recoverWiFiConnect2 but with no hotspot check and no AP receiver
     * unregistering. A run uses it after the switch and in the old flow.
     */
    public void recoverWiFiConnectInner2(Context ctx) {
        AlinkLog.i(TAG, "recoverWiFiConnectInner() call");
        try {
            if (wifiManagerUtil == null) {
                wifiManagerUtil = new WifiManagerUtil(ctx);
            }
            enableWifiManager();
            closeWiFiAp();
            wifiManagerUtil.restoreWifi();
            resetWifiManager();
            reconnectSpecificWifi(startSsid);
        } catch (Exception e) {
            AlinkLog.w(TAG, "recoverWiFiConnect e=" + e.toString());
        }

    }

    /**
     * Returns 0 when the hotspot is already off, the value of WifiManagerUtil.closeWifiAp
     * otherwise, and -1 if anything throws. Callers treat a negative result as the user having to
     * restore Wi-Fi by hand.
     */
    private int closeWiFiAp() {
        int result = -1;

        try {
            if (wifiManagerUtil == null) {
                wifiManagerUtil = new WifiManagerUtil(context);
            }

            if (!isWifiApEnabled()) {
                AlinkLog.d(TAG, "closeWiFiAP wifi ap not enabled.");
                return 0;
            }

            result = wifiManagerUtil.closeWifiAp();
            AlinkLog.d(TAG, "closeWiFiAP result = " + result);
        } catch (Exception e) {
            AlinkLog.w(TAG, "closeWiFiAP e=" + e.toString());
        }
        return result;
    }

    /**
     * Registers at most one AP state receiver. It posts enable or fail only while no result has
     * yet been returned for the current setup.
     */
    private void registerApStateReceiver() {
        if (apStateReceiver == null) {
            apStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AlinkLog.d(TAG, "apBroadCastRecv" + ", onReceive()");
                    int state = wifiManagerUtil.getWifiApState();
                    AlinkLog.d(TAG, "apBroadCastRecv" + ", onReceive()" + ". state=" + state);
                    // 13: access point enabled, 14: access point failed
                    if (state == 13 && !setupResultReturned.get()) {
                        mainHandler.sendDelayedMessage(MSG_SETUP_ENABLE, null);
                    } else if (state == 14 && !setupResultReturned.get()) {
                        DCErrorCode errorCode = new DCErrorCode("NETWORK_ERROR", 101601).setSubcode(60107).setMsg("ssetWiFiApEnable broadcast fail.");
                        mainHandler.sendDelayedMessage(MSG_SETUP_FAIL, errorCode);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            context.registerReceiver(apStateReceiver, intentFilter);
        }
    }

    /**
     * Watches connectivity changes after the switch. When the active network is Wi-Fi on
     * startSsid, it starts listening for the device once; the SSID comes back in quotes, so it is
     * compared with quotes added. On any other Wi-Fi it retries the reconnect once if reconnectTry
     * is set.
     */
    private void registerConnectiveReceiver(final DCConfigParams configParams, final ConfigCallback callback) {
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                NetworkInfo networkInfo;
                WifiManager wifiManager;
                ConnectivityManager connectivityManager;

                @Override
                public void onReceive(Context context, Intent intent) {
                    AlinkLog.d(TAG, "connectBroadCastRecv" + ", onReceive()");
                    if (context == null || intent == null || intent.getAction() == null) {
                        return;
                    }
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager == null) {
                            return;
                        }
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI || !networkInfo.isAvailable()) {
                            AlinkLog.d(TAG, "WIFI disConnected or not wifi.");
                            return;
                        }
                        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
                            return;
                        }
                        if (configParams == null) {
                            return;
                        }
                        AlinkLog.d(TAG, "WIFI " + wifiManager.getConnectionInfo().getSSID() + ",startSsid=" + startSsid + " connected. reconnectTry=" + reconnectTry);
                        if (!TextUtils.isEmpty(wifiManager.getConnectionInfo().getSSID()) &&
                                wifiManager.getConnectionInfo().getSSID().equals("\"" + startSsid + "\"")) {
                            reconnectTry = false;
                            if (!wifiRecovered) {
                                AlinkLog.d(TAG, "wifiRecovered.");
                                // From here the timeout error says that Wi-Fi came back but the
                                // device was not seen.
                                if (provisionError != null) {
                                    provisionError.setSubcode(61712).setMsg("wifi recovered, no connectap notify.");
                                }
                                PerfTimer.record("endTime-recoverWiFi", String.valueOf(System.currentTimeMillis()));
                                startListenConfigSuccess(configParams, callback);
                            }
                        } else {
                            // Example: startConfig sets reconnectTry, so the first wrong Wi-Fi
                            // triggers one reconnectSpecificWifi and the next one only logs.
                            if (reconnectTry) {
                                reconnectSpecificWifi(startSsid);
                                reconnectTry = false;
                            } else {
                                AlinkLog.i(TAG, "recoverWifiRetryFailed");
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    /**
     * Does nothing when no receiver is set. The field is cleared even if unregistering throws, so
     * a later register creates a new receiver.
     */
    private void unregisterApStateReceiver() {
        try {
            if (apStateReceiver != null && context != null) {
                context.unregisterReceiver(apStateReceiver);
            }
        } catch (Exception e) {
            AlinkLog.w(TAG, "unregisterAPBroadcast exception=" + e);
        }
        apStateReceiver = null;
    }

    private void resetWifiManager() {
        try {
            if (wifiManagerUtil != null) {
                wifiManagerUtil.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableWifiManager() {
        try {
            if (wifiManagerUtil != null) {
                wifiManagerUtil.enable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips a null SSID, and skips the connect when the phone is already on that SSID.
     */
    private void reconnectSpecificWifi(String configWifiSsid) {
        if (configWifiSsid == null) {
            AlinkLog.w(TAG, "reconnectSpecificWifi ssid=null.");
            return;
        }
        try {
            if (wifiManagerUtil == null) {
                wifiManagerUtil = new WifiManagerUtil(context);
            }
            String currentSsid = DeviceUtils.getCurrentSsid(context);
            if (configWifiSsid.equals(currentSsid)) {
                AlinkLog.d(TAG, "reconnectSpecificWifi currentSsid=" + configWifiSsid);
                return;
            }
            wifiManagerUtil.connectWifi(configWifiSsid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared only after the unregister call succeeds.
     */
    private void unregisterConnectiveReceiver() {
        try {
            if (connectivityReceiver != null && context != null) {
                context.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
        } catch (Exception e) {
            AlinkLog.w(TAG, "unregisterConnectiveBroadcast exception=" + e);
        }
    }

    /**
     * Starts a fresh discovery: it stops any earlier one, clears the device list, subscribes to
     * device info notifications over CoAP with a new handler, and starts polling. Found devices
     * reach callback on the main looper.
     */
    public void startDiscovery(HotspotHelper.IPAPDiscoveryListener callback) {
        stopDiscovery2();
        if (deviceList == null) {
            deviceList = Collections.synchronizedList(new ArrayList<LocalDevice>());
        }
        PerformanceLog.trace(TAG, "discoverDev");
        deviceList.clear();
        CoapClient.getInstance().addNotifyTopic("awssDeviceInfo", "/sys/awss/device/info/notify");
        discovering = true;
        deviceFoundFlag = false;
        ipApDiscoveryListener = callback;

        if (alcsReqHandler != null) {
            CoapClient.getInstance().unregisterResHandler(alcsReqHandler);
            alcsReqHandler = null;
        }
        alcsReqHandler = new DeviceInfoNotifyHandler(callback);
        CoapClient.getInstance().registerResHandler(alcsReqHandler);
        startDeviceInfoPolling(callback);
    }

    /**
     * Returns a copy so callers don't touch the shared list. It returns null, not an empty list,
     * when nothing was found.
     */
    public ArrayList<LocalDevice> getDiscoveredDevices() {
        if (deviceList == null || deviceList.size() == 0) {
            return null;
        }
        ArrayList<LocalDevice> list = new ArrayList<LocalDevice>();
        list.addAll(deviceList);
        return list;
    }

    /**
     * Cancels the polling task and drops the list only while discovering. The handler, the found
     * flag, the pending discovery request and the AP receiver are cleaned up in every case.
     */
    public void stopDiscovery2() {
        AlinkLog.d(TAG, "stopDiscovery call.");
        try {
            if (discovering) {
                discoveryTask.cancel(true);
                discoveryTask = null;
                discovering = false;
                if (deviceList != null) {
                    deviceList.clear();
                }
                deviceList = null;
            }
            if (alcsReqHandler != null) {
                CoapClient.getInstance().unregisterResHandler(alcsReqHandler);
                alcsReqHandler = null;
            }
            deviceFoundFlag = false;
            cancelCoapRequest(discoveryRequest, discoveryMessageId);
            unregisterApStateReceiver();
        } catch (Exception e) {
            AlinkLog.w(TAG, "stopDiscovery() exception=" + e.toString());
        }
    }


    /**
     * Every 3 seconds, starting now, sends awss.device.info.get as a multicast NON GET to the
     * hotspot broadcast address on the standard CoAP port 5683, cancelling the previous send
     * first. Each answer that has a product key goes through addDeviceIfAbsent, and only a device
     * not seen before is posted as MSG_DISCOVERY.
     */
    private void startDeviceInfoPolling(final HotspotHelper.IPAPDiscoveryListener callback) {
        discoveryTask = BackgroundExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                // In the new flow polling stops sending once the matching device is found. In the
                // old flow it keeps going until the task is cancelled.
                if (!fromOldHotspotFlow && deviceFound.get()) {
                    AlinkLog.d(TAG, "new flow, has found device.");
                    return;
                }

                CoapRequestPayload coapRequestPayload = new CoapRequestPayload().new Builder()
                        .version("1.0")
                        .params(new HashMap<String, Object>())
                        .method("awss.device.info.get")
                        .build();

                cancelCoapRequest(discoveryRequest, discoveryMessageId);

                discoveryRequest = new AlcsCoAPRequest(AlcsCoAPConstant.Code.GET, AlcsCoAPConstant.Type.NON);
                discoveryRequest.setPayload(coapRequestPayload.toString());
                discoveryRequest.setMulticast(1);
                discoveryRequest.setDestinationPort(5683);
                try {
                    discoveryRequest.setDestination(InetAddress.getByName(GatewayAddressProvider.getInstance().getApBroadcastAddress()));
                } catch (UnknownHostException e) {
                }
                String uri = GatewayAddressProvider.getInstance().getApBroadcastAddress() + ":5683/sys/awss/device/info/get";
                discoveryRequest.setURI(uri);
                AlinkLog.d(TAG, "coap uri=" + uri);
                discoveryMessageId = CoapClient.getInstance().sendRequest(discoveryRequest, new IAlcsCoAPReqHandler() {
                    @Override
                    public void onReqComplete(AlcsCoAPContext context, int responseCode, AlcsCoAPResponse response) {
                        AlinkLog.d(TAG, "onReqComplete PAP_GET_DEVICE_INFO success.");
                        CoapClient.getInstance().handleResponse(context, response);

                        if (response == null || TextUtils.isEmpty(response.getPayloadString())) {
                            return;
                        }
                        try {
                            CoapResponsePayload<LocalDevice> deviceInfoCoapPayload =
                                    JSONObject.parseObject(response.getPayloadString(), new TypeReference<CoapResponsePayload<LocalDevice>>() {
                                    }.getType());
                            if (deviceInfoCoapPayload == null || deviceInfoCoapPayload.data == null || TextUtils.isEmpty(deviceInfoCoapPayload.data.productKey)) {
                                AlinkLog.d(TAG, "PAP_GET_DEVICE_INFO invalid device, info empty.");
                                return;
                            }

                            LocalDevice device = deviceInfoCoapPayload.data;
                            // addDeviceIfAbsent returns false for a new device, so false means
                            // post it. It also returns false while deviceList is null, so an
                            // answer that arrives after stopDiscovery2 is still posted.
                            if (!addDeviceIfAbsent(device)) {
                                AlinkLog.d(TAG, "PAP_GET_DEVICE_INFO new device.");
                                mainHandler.sendDelayedMessage(MSG_DISCOVERY, device);
                            } else {
                                AlinkLog.d(TAG, "PAP_GET_DEVICE_INFO same device.");
                            }

                        } catch (Exception e) {
                            AlinkLog.w(TAG, "getCoapResponse FastJson parse generic object failed." + e);
                        }
                    }
                });

            }
        }, 0, 3, TimeUnit.SECONDS);
    }

    /**
     * Returns true only when the device is already in the list by LocalDevice.equals; otherwise it
     * adds the device and returns false. It is synchronized, so two answers for the same device
     * are not both added.
     */
    public synchronized boolean addDeviceIfAbsent(LocalDevice dev) {
        if (deviceList == null) {
            return false;
        }
        if (deviceList.contains(dev)) {
            return true;
        }
        if (!deviceFoundFlag) {
            deviceFoundFlag = true;
        }
        deviceList.add(dev);
        return false;
    }

    /**
     * Starts the switch for a found device and arms a 60 second MSG_SWITCHAP_FAIL timeout. If the
     * hotspot setup recorded a BSSID, it asks the device for its Wi-Fi list every 3 seconds to
     * find that BSSID before switching; without a BSSID it switches at once. A device with no IP
     * fails immediately.
     */
    public void switchAp(final LocalDevice localDevice, final String ssid, final String password, final int type, final SwitchApCallback callback) {

        if (deviceConfigParams != null) {
            deviceConfigParams.bindToken = token;
        }

        switchApCallback = callback;

        // The fail message is built first so that both the missing-IP error and the 60 second
        // timeout use it.
        Message msg = Message.obtain();
        msg.what = MSG_SWITCHAP_FAIL;

        if (localDevice == null || TextUtils.isEmpty(localDevice.ip)) {
            DCErrorCode errorCode = new DCErrorCode("ParamsError", 101602).setMsg("deviceInfoInvalid-IP=null");
            msg.obj = errorCode;
            mainHandler.sendMessage(msg);
            return;
        }
        // Type 0 marks the old hotspot flow, and discoverAndSwitchAp passes 1.
        if (type == 0) {
            fromOldHotspotFlow = true;
        }
        PerformanceLog.trace(TAG, "switchap");

        boolean hasSim = NetworkUtils.hasSimCard(AppContextManager.getInstance().getAppContext());
        if (!hasSim) {
            AlinkLog.w(TAG, "switchAP(), mobile has no SIM card.");
        }

        wifiListFinished = false;
        mainHandler.sendMessageDelayed(msg, 60000);
        startSsid = ssid;
        matchedWifiModel = null;

        // Example: ip IP, product key PK and device name DN give
        // "IP:5683/sys/PK/DN/awss/event/wifilist/get".
        wifiListCoapUri = localDevice.ip + ":" + 5683 + "/sys/" + localDevice.productKey + "/" + localDevice.deviceName + "/awss/event/wifilist/get";
        if (!TextUtils.isEmpty(configWifiBssid)) {
            AlinkLog.d(TAG, "start get wifi list task.");
            AlinkLog.d(TAG, "getWiFiList coapUri=" + wifiListCoapUri);
            final AtomicInteger tryCount = new AtomicInteger(0);
            PerfTimer.record("startTime-getWiFiList", String.valueOf(System.currentTimeMillis()));
            wifiListTask = BackgroundExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Runs at 0, 3 and 6 seconds. The first two runs request the list, and the
                    // third switches with whatever was matched so far.
                    tryCount.incrementAndGet();
                    if (tryCount.get() > 2) {
                        AlinkLog.d(TAG, "switchAP-getWiFiList try end. switchSsid.");
                        switchSsid(localDevice, ssid, password, localDevice.cipherType, callback);
                        return;
                    }
                    AlinkLog.d(TAG, "switchAP-getWiFiList try " + tryCount.get() + " time.");
                    requestWifiList(new HotspotHelper.IGetWiFiListListener() {
                        @Override
                        public void onResult(List<WiFiModel> list) {
                            AlinkLog.d(TAG, "onResult list=" + list);
                            matchWifiList(list);
                        }

                        @Override
                        public void onTimeOut() {
                            AlinkLog.w(TAG, "switchAP-getWiFiList-onTimeOut");
                        }
                    });
                }

                // Looks for entries whose BSSID equals configWifiBssid, ignoring case, and that
                // carry an ssid or xssid. Such an entry sets matchedWifiModel and starts
                // switchSsid.
                private void matchWifiList(List<WiFiModel> wifiList) {
                    if (wifiList == null || wifiList.size() < 0) {
                        return;
                    }
                    for (int i = 0; i < wifiList.size(); i++) {
                        WiFiModel m = wifiList.get(i);
                        if (m == null || TextUtils.isEmpty(m.bssid)) {
                            continue;
                        }
                        if (m.bssid.equalsIgnoreCase(configWifiBssid)) {

                            if (TextUtils.isEmpty(m.ssid) && TextUtils.isEmpty(m.xssid)) {
                                continue;
                            } else {
                                AlinkLog.d(TAG, "find wifiModel=" + m);
                                matchedWifiModel = m;
                                switchSsid(localDevice, ssid, password, localDevice.cipherType, callback);
                            }
                        }
                    }
                }
            }, 0, 3, TimeUnit.SECONDS);
        } else {
            AlinkLog.d(TAG, "start switch ap.");
            switchSsid(localDevice, ssid, password, localDevice.cipherType, callback);
        }

    }

    /**
     * Cancels the previous list request, then sends awss.event.wifilist.get to wifiListCoapUri.
     * Answers that come after switchSsid has set wifiListFinished, answers with no wifiList, and
     * answers that fail to parse are all dropped.
     */
    private void requestWifiList(final HotspotHelper.IGetWiFiListListener listener) {
        cancelCoapRequest(wifiListRequest, wifiListMessageId);
        CoapRequestPayload coapRequestPayload = new CoapRequestPayload().new Builder()
                .version("1.0")
                .params(new HashMap<String, Object>())
                .method("awss.event.wifilist.get")
                .build();

        wifiListMessageId = CoapClient.getInstance().sendPayload(coapRequestPayload.toString(), wifiListCoapUri, new IAlcsCoAPReqHandler() {
            @Override
            public void onReqComplete(AlcsCoAPContext context, int responseCode, AlcsCoAPResponse response) {
                AlinkLog.log(ALOG_PRI_DEBUG, TAG, "getWifiList onReqComplete contextId=" + context +
                        ",response=" + response);
                CoapClient.getInstance().handleResponse(context, response);
                if (response == null) {
                    return;
                }
                try {
                    if (wifiListFinished) {
                        AlinkLog.w(TAG, "getWiFiList Finished, return.");
                        return;
                    }

                    CoapResponsePayload<WiFiModelWrapper> responsePayload =
                            JSONObject.parseObject(response.getPayloadString(), new TypeReference<CoapResponsePayload<WiFiModelWrapper>>() {
                            }.getType());

                    if (responsePayload != null && responsePayload.data != null && responsePayload.data.wifiList != null) {
                        listener.onResult(responsePayload.data.wifiList);
                    }

                } catch (Exception e) {
                    AlinkLog.w(TAG, "getWiFiList onReqComplete exception." + e);
                }

            }
        });
        AlinkLog.d(TAG, "getWifiList wifiListCoapMessageId=" + wifiListMessageId);
    }

    /**
     * Stops the Wi-Fi list work: both the pending CoAP request and the 3 second task.
     */
    public void cancelPendingTasks() {
        cancelCoapRequest(wifiListRequest, wifiListMessageId);

        cancelFuture(wifiListTask);

    }


    /**
     * Ends the Wi-Fi list step and prepares the password off the calling thread. Cipher types 3, 4
     * and 5 first fetch a value from the cloud with CipherApi.getCipher, and the password is
     * encrypted with it; other types send the password as given. Each failure here replaces the
     * pending 60 second timeout with an immediate MSG_SWITCHAP_FAIL.
     */
    private void switchSsid(final LocalDevice localDevice, final String ssid, final String password, final String cipherType, final SwitchApCallback callback) {
        AlinkLog.i(TAG, "switchSSID，ssid = " + ssid + ", encrypted =" + cipherType);
        AlinkLog.d(TAG, "unSubcribe wifiList.");
        cancelPendingTasks();
        wifiListFinished = true;
        // New flow only: the LAN listener is registered from this point on, so a device that shows
        // up early is still noticed.
        if (!fromOldHotspotFlow) {
            addProvisionOverListener(deviceConfigParams, configCallback);
        }

        PerfTimer.record("endTime-getWiFiList", String.valueOf(System.currentTimeMillis()));
        BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                String pwdWifiEncrypt = password;
                try {
                    // matches tests the whole string, so "3" qualifies but "13" or "3 " does not.
                    if (!TextUtils.isEmpty(cipherType) && cipherType.matches("3|4|5")) {
                        if (provisionError != null) {
                            provisionError.setSubcode(61713).setMsg("getCipherTimeout");
                        }
                        PerformanceLog.trace(TAG, "getCipher");
                        // Any earlier cipher request future is cancelled before the new one is
                        // stored.
                        cancelFuture(requestFuture);
                        requestFuture = CipherApi.getCipher(localDevice.productKey, localDevice.deviceName, localDevice.random, localDevice.cipherType, new IoTCallback() {
                            @Override
                            public void onFailure(IoTRequest ioTRequest, Exception e) {
                                AlinkLog.w(TAG, "startConfig getCipher onFailure e=" + e);
                                PerformanceLog.trace(TAG, "getCipherResult", PerformanceLog.getJsonObject("result", "fail"));
                                mainHandler.removeMessages(MSG_SWITCHAP_FAIL);
                                provisionError = new DCErrorCode("NetworkError", 101601).setSubcode(60109).setMsg("getCipherError:" + e);
                                mainHandler.sendDelayedMessage(MSG_SWITCHAP_FAIL, provisionError);
                            }

                            @Override
                            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                                // A missing response or a code other than 200 counts as failure,
                                // and a response's own code and message go into the error.
                                if (ioTResponse == null || ioTResponse.getCode() != 200) {
                                    AlinkLog.w(TAG, "startConfig getCipher onResponse data null. request=" + IoTApiClient.getInstance().formatRequest(ioTRequest) + ",response=" + IoTApiClient.getInstance().formatResponse(ioTResponse));
                                    PerformanceLog.trace(TAG, "getCipherResult", PerformanceLog.getJsonObject("result", "fail", "alinkid", IoTApiClient.getInstance().getAlinkId(ioTResponse)));
                                    mainHandler.removeMessages(MSG_SWITCHAP_FAIL);
                                    if (ioTResponse == null) {
                                        provisionError = new DCErrorCode("NetworkError", 101606).setSubcode(60603).setMsg("getCipherError");
                                    } else {
                                        provisionError = new DCErrorCode("ServerError", 101606).setSubcode(ioTResponse.getCode()).setMsg(ioTResponse.getLocalizedMsg());
                                    }
                                    mainHandler.sendDelayedMessage(MSG_SWITCHAP_FAIL, provisionError);
                                } else {
                                    String ay = String.valueOf(ioTResponse.getData());
                                    if (TextUtils.isEmpty(ay)) {
                                        AlinkLog.w(TAG, "switchSsid getCipher onResponse securityAesKey fail. request=" + IoTApiClient.getInstance().formatRequest(ioTRequest) + ",response=" + IoTApiClient.getInstance().formatResponse(ioTResponse));
                                        PerformanceLog.trace(TAG, "getCipherResult", PerformanceLog.getJsonObject("result", "fail", "alinkid", IoTApiClient.getInstance().getAlinkId(ioTResponse)));
                                        mainHandler.removeMessages(MSG_SWITCHAP_FAIL);
                                        provisionError = new DCErrorCode("ServerError", 101606).setSubcode(60602).setMsg("getCipherPAPAesNull");
                                        mainHandler.sendDelayedMessage(MSG_SWITCHAP_FAIL, provisionError);
                                    } else {
                                        AlinkLog.d(TAG, "switchSsid getCipher onResponse ay received.");
                                        PerformanceLog.trace(TAG, "getCipherResult", PerformanceLog.getJsonObject("result", "success", "alinkid", IoTApiClient.getInstance().getAlinkId(ioTResponse)));
                                        // The plain password is sent along too, so
                                        // sendSwitchApRequest can fall back to it if encryption
                                        // gives an empty result.
                                        String pwdWifiEncrypt = AlinkAESHelper.encryptPWD(password,
                                                localDevice.random, ay);
                                        sendSwitchApRequest(localDevice, ssid, pwdWifiEncrypt, password, cipherType, callback);
                                    }

                                }
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    // An exception while starting the cipher request fails the switch with subcode
                    // 60110.
                    AlinkLog.w(TAG, "AlinkAESHelper.encryptPWD error, e=" + e);
                    mainHandler.removeMessages(MSG_SWITCHAP_FAIL);
                    provisionError = new DCErrorCode("SDKError", 101604).setSubcode(60110).setMsg("getCipherPAPException");
                    mainHandler.sendDelayedMessage(MSG_SWITCHAP_FAIL, provisionError);
                    return;
                }
                // Reached for cipher types other than 3, 4 and 5, with the password unencrypted.
                sendSwitchApRequest(localDevice, ssid, pwdWifiEncrypt, password, cipherType, callback);

            }
        });

    }


    /**
     * Builds the awss.device.switchap request with ssid or xssid, password, token and cipher type,
     * then sends it to the device's own URI. It sets a 10 second success fallback in place of the
     * 60 second timeout, and a payload code of "200" posts success at once.
     */
    private void sendSwitchApRequest(final LocalDevice localDevice, String ssid, String encryptedPassword, final String password, final String cipherType, final SwitchApCallback callback) {

        String newType = cipherType;
        // An empty encrypted password with a non-empty plain one sends the plain password with
        // cipher type "0".
        if (TextUtils.isEmpty(encryptedPassword) && !TextUtils.isEmpty(password)) {
            newType = "0";
            encryptedPassword = password;
        }
        String ssidToSend = ssid;
        // 0: send the plain ssid, 1: send the xssid of the matched wifi
        int ssidType = 0;
        // Example: a matched entry with an xssid sends only that xssid, one with just an ssid
        // sends that ssid, and with no match the ssid passed in is sent.
        if (matchedWifiModel != null && !TextUtils.isEmpty(matchedWifiModel.xssid)) {
            ssidType = 1;
            ssidToSend = null;
        } else if (matchedWifiModel != null && !TextUtils.isEmpty(matchedWifiModel.ssid)) {
            ssidType = 0;
            ssidToSend = matchedWifiModel.ssid;
        }

        // putOptional drops whichever of ssid and xssid is not chosen, so the device gets at most
        // one of them.
        Map<String, Object> params = new MapBuilder<String, Object>(2)
                .putOptional("ssid", ssidType == 0 ? ssidToSend : null)
                .putOptional("xssid", ssidType == 1 ? matchedWifiModel.xssid : null)
                .put("passwd", encryptedPassword)
                .put("token", token)
                .put("cipherType", newType)
                .build();
        CoapRequestPayload coapRequestPayload = new CoapRequestPayload().new Builder()
                .version("1.0")
                .method("awss.device.switchap")
                .params(params)
                .build();

        AlcsCoAPRequest request = AlcsCoAPRequest.newGet();
        request.setPayload(coapRequestPayload.toString());
        String coapUri = localDevice.ip + ":" + 5683 + "/sys/" + localDevice.productKey + "/" + localDevice.deviceName + "/awss/device/switchap";
        request.setURI(coapUri);
        AlinkLog.i(TAG, "coapUri=" + coapUri);
        PerfTimer.record("startTime-switchap", String.valueOf(System.currentTimeMillis()));
        // Lets the next success message run the onSucc body again.
        switchApAckHandled.set(false);
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_SWITCHAP_FAIL);
            mainHandler.removeMessages(MSG_SWITCHAP_SUCCESS);
            // Replaces the 60 second timeout with a 10 second success fallback, so the switch is
            // treated as done after 10 seconds even when no ack comes.
            mainHandler.sendEmptyMessageDelayed(MSG_SWITCHAP_SUCCESS, 10 * 1000);
        }
        if (provisionError != null) {
            provisionError.setSubcode(61710).setMsg("siwtchap with no ack.");
        }
        CoapClient.getInstance().sendRequest(request, new IAlcsCoAPReqHandler() {
            @Override
            public void onReqComplete(AlcsCoAPContext context, int responseCode, AlcsCoAPResponse response) {
                AlinkLog.log(ALOG_PRI_DEBUG, TAG, "switchap ack onComplete contextId=" + context +
                        ",response=" + response);
                CoapClient.getInstance().handleResponse(context, response);

                if (response == null) {
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(response.getPayloadString())) {
                        CoapResponsePayload<String> responsePayload =
                                JSONObject.parseObject(response.getPayloadString(), new TypeReference<CoapResponsePayload<String>>() {
                                }.getType());
                        PerfTimer.record("endTime-switchap", String.valueOf(System.currentTimeMillis()));
                        // Only a payload code of "200" counts as an ack. It cancels the fallback
                        // and posts success at once.
                        if (responsePayload != null && "200".equals(responsePayload.code)) {
                            if (mainHandler != null) {
                                mainHandler.removeMessages(MSG_SWITCHAP_FAIL);
                                mainHandler.removeMessages(MSG_SWITCHAP_SUCCESS);
                            }
                            if (provisionError != null) {
                                provisionError.setSubcode(61711).setMsg("siwtchap acked, wifi not recovered.");
                            }
                            if (mainHandler != null) {
                                mainHandler.sendDelayedMessage(MSG_SWITCHAP_SUCCESS, "Success");
                            }
                            PerformanceLog.trace(TAG, "connect");
                        }
                    } else {
                        AlinkLog.w(TAG, "sendPwd payLoadEmpty, ignore.");
                    }
                } catch (Exception mme) {
                    AlinkLog.w(TAG, "sendPwd parsePayloadException= " + mme);
                }

            }
        });

    }

    /**
     * Cancels with interruption allowed, ignores a null future and swallows any exception from
     * cancel.
     */
    private void cancelFuture(final Future future) {
        AlinkLog.d(TAG, "stop future task. task=" + future);
        if (future == null) {
            return;
        }
        try {
            future.cancel(true);
        } catch (Exception e) {
        }
    }


    /**
     * Starts a run. A wrong params type ends it at once with subcode 60204. Otherwise it stores
     * the params and callback, makes a token and starts the provision timer. The old flow then
     * closes the hotspot, restores Wi-Fi and waits for the device on a background thread; the new
     * flow starts discoverAndSwitchAp.
     */
    @Override
    public void startConfig(final ConfigCallback callback, DCConfigParams configParams) throws Exception {

        AlinkLog.d(TAG, "startConfig phoneAP");
        unregisterApStateReceiver();
        // Allows one reconnect retry in the connectivity receiver.
        reconnectTry = true;
        wifiRecovered = false;
        deviceFound.set(false);
        if (!(configParams instanceof DeviceConfigParams)) {
            AlinkLog.w(TAG, "startConfig params error.");
            provisionError = new DCErrorCode("ParamsError", 101602).setMsg("configParams error:").setSubcode(60204);
            notifyProvisionResult(null);
            return;
        }
        deviceConfigParams = (DeviceConfigParams) configParams;
        configCallback = callback;
        token = CommonUtils.randomString(32);
        startProvisionTimer();
        AlinkLog.i(TAG, "startConfig fromOldHotspotFlow=" + fromOldHotspotFlow);

        if (fromOldHotspotFlow) {
            provisionError = new DCErrorCode("ProvisionTimeout", 101617).setSubcode(61712).setMsg("noConnectAp");
            AlinkLog.w(TAG, "phone ap from old flow not support any more. return");

            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // A negative close result means the hotspot could not be closed here, and the
                    // listener is told that Wi-Fi recovery failed.
                    int res = closeWiFiAp();
                    if (res < 0) {
                        AlinkLog.d(TAG, "user close ap and recover wifi by himself from old flow.");
                        ProvisionStatus status = ProvisionStatus.PAP_PROVISION_RECOVER_WIFI_FAILED;
                        notifyProvisionStatus(status);
                    }
                    registerConnectiveReceiver((DCConfigParams) deviceConfigParams, callback);
                    recoverWiFiConnectInner2(AppContextManager.getInstance().getAppContext());
                    addProvisionOverListener(deviceConfigParams, configCallback);
                }
            });

        } else {
            provisionError = new DCErrorCode("ProvisionTimeout", 101617).setSubcode(61718).setMsg("discoverDeviceTimeout");
            firstAttempt.set(true);
            discoverAndSwitchAp(callback, deviceConfigParams);
        }
    }

    /**
     * Checks the hotspot, waiting 5 seconds once through MSG_RETRY_GET_AP_STATE before failing
     * with subcode 60104 and stopping. With the hotspot on, it discovers devices. A device with
     * the matching product key, and the device name when one was given, stops discovery and leads
     * to switchAp.
     */
    private void discoverAndSwitchAp(final ConfigCallback callback, final DeviceConfigParams configParams) {


        AlinkLog.i(TAG, "discoverAndSwitchAp called.");

        if (!isWifiApEnabled()) {
            if (mainHandler != null && firstAttempt.compareAndSet(true, false)) {
                AlinkLog.d(TAG, "discoverAndSwitchAp wifi ap not enabled, retry 5s later.");
                mainHandler.removeMessages(MSG_RETRY_GET_AP_STATE);
                mainHandler.sendEmptyMessageDelayed(MSG_RETRY_GET_AP_STATE, 5 * 1000);
                return;
            }
            AlinkLog.e(TAG, "discoverAndSwitchAp wifi ap not enabled. provision fail.");
            provisionError = new DCErrorCode("NetworkError", 101601).setMsg("wifi ap not start.").setSubcode(60104);
            notifyProvisionResult(null);
            stopConfig();
            return;
        }

        if (provisionError != null) {
            provisionError.setSubcode(61705).setMsg("no match device connect phone ap");
        }
        PerfTimer.record("startTime-toFindDev", String.valueOf(System.currentTimeMillis()));
        startDiscovery(new HotspotHelper.IPAPDiscoveryListener() {
            @Override
            public void onFound(LocalDevice localDevice) {
                AlinkLog.d(TAG, "discoverAndSwitchAp onFound " + localDevice);
                if (configParams != null && localDevice != null && !TextUtils.isEmpty(localDevice.productKey)) {

                    // An empty requested device name matches any device of the product, and the
                    // found name is then stored in configParams.
                    if (CommonUtils.isEqual(configParams.productKey, localDevice.productKey)
                            && (TextUtils.isEmpty(configParams.deviceName) || CommonUtils.isEqual(configParams.deviceName, localDevice.deviceName))) {
                        AlinkLog.d(TAG, "discoverAndSwitchAp onFound match device.");
                        deviceFound.set(true);
                        stopDiscovery2();
                        if (TextUtils.isEmpty(configParams.deviceName)) {
                            configParams.deviceName = localDevice.deviceName;
                        }
                        ProvisionStatus status = ProvisionStatus.PAP_PROVISION_FOUND_CONN_DEV.setMessage(localDevice.toString());
                        notifyProvisionStatus(status);
                        PerfTimer.record("dn", configParams.deviceName);
                        PerfTimer.record("endTime-toFindDev", String.valueOf(System.currentTimeMillis()));
                        if (provisionError != null) {
                            provisionError.setSubcode(61713).setMsg("found match device, getCipherTimeout.");
                        }
                        switchAp(localDevice, configParams.ssid, configParams.password, 1, new SwitchApCallback() {
                            @Override
                            public void onSucc() {

                                AlinkLog.i(TAG, "switchAP onSucc");
                                PerformanceLog.trace(TAG, "switchapAck");

                                // Success that arrives after the run has ended is ignored.
                                if (!waitForResult.get()) {
                                    AlinkLog.i(TAG, "provision stopped, waitForResult=false, return");
                                    return;
                                }
                                if (switchApAckHandled.get()) {
                                    AlinkLog.i(TAG, "switchapApAckHandled=true, return");
                                    return;
                                }
                                switchApAckHandled.set(true);
                                ProvisionStatus status = ProvisionStatus.PAP_PROVISION_SWITCH_AP_SUCCESS;
                                if (provisionError != null) {
                                    provisionError.setSubcode(61711).setMsg("siwchap acked or ignored, wifi not recovered.");
                                }
                                notifyProvisionStatus(status);
                                // The hotspot is closed before Wi-Fi is restored. A negative
                                // result tells the listener that the user has to restore Wi-Fi.
                                int res = closeWiFiAp();
                                if (res < 0) {
                                    AlinkLog.d(TAG, "user close ap and recover wifi by himself.");
                                    status = ProvisionStatus.PAP_PROVISION_RECOVER_WIFI_FAILED;
                                    notifyProvisionStatus(status);
                                }
                                PerfTimer.record("startTime-recoverWiFi", String.valueOf(System.currentTimeMillis()));
                                recoverWiFiConnectInner2(AppContextManager.getInstance().getAppContext());
                                // The connectivity receiver is registered after recovery starts,
                                // and it continues the run once the phone is back on startSsid.
                                registerConnectiveReceiver((DCConfigParams) configParams, (ConfigCallback) callback);
                            }

                            @Override
                            public void onFail(String errorPrompt) {
                                AlinkLog.w(TAG, "switchAP onFail msg=" + errorPrompt);
                            }
                        });
                    }

                }
            }
        });

    }

    @Override
    public void stopConfig() {
        // Tears down a run in any state. It cancels pending requests and tasks, unregisters
        // receivers, resets flags and the error, releases provisioning, stops the Wi-Fi list
        // request on the device, recovers Wi-Fi, clears all handler messages and stops local
        // listening. Callbacks check waitForResult, so events that arrive after this do nothing.
        AlinkLog.d(TAG, "stopConfig phoneAP");
        cancelFuture(requestFuture);
        firstAttempt.set(true);
        setupResultReturned.set(false);
        unregisterApStateReceiver();
        unregisterConnectiveReceiver();
        stopProvisionTimer();
        provisionListenerAdded.set(false);
        wifiRecovered = false;
        switchApAckHandled.set(false);
        reconnectTry = false;
        fromOldHotspotFlow = false;
        if (wifiRecoverer != null) {
            wifiRecoverer.stop();
        }
        configCallback = null;
        stopDiscovery2();
        cancelCoapRequest(wifiListRequest, wifiListMessageId);
        cancelFuture(wifiListTask);
        provisionError = null;
        releaseProvision();
        // A Wi-Fi list request was sent during this run, so the same payload and URI are used to
        // stop it on the CoAP client.
        if (!TextUtils.isEmpty(wifiListCoapUri)) {
            CoapRequestPayload coapRequestPayload = new CoapRequestPayload().new Builder()
                    .version("1.0")
                    .params(new HashMap<String, Object>())
                    .method("awss.event.wifilist.get")
                    .build();
            CoapClient.getInstance().stopPayloadRequest(coapRequestPayload.toString(), wifiListCoapUri);
        }
        wifiListCoapUri = null;
        // Recovers Wi-Fi only if the hotspot is still on.
        recoverWiFiConnect2(AppContextManager.getInstance().getAppContext());
        resetWifiManager();
        if (mainHandler != null) {
            // Drops pending timeouts, retries and results so that none of them fire after the run.
            mainHandler.removeCallbacksAndMessages(null);
        }
        setLocalDeviceListening(false);

    }


    /**
     * Registers, once per run, a callback for devices seen on the LAN and starts local listening.
     * The run succeeds when a device with the configured name and product key appears while
     * waitForResult is true.
     */
    private void addProvisionOverListener(final DeviceConfigParams configParams, final ConfigCallback callback) {
        AlinkLog.d(TAG, "addProvisionOverListener");
        if (provisionListenerAdded.get()) {
            return;
        }
        if (provisionError != null) {
            provisionError.setSubcode(61712).setMsg("wifi recovered or ignored, no connectap notify.");
        }
        provisionListenerAdded.set(true);
        setDeviceFoundCallback(new DeviceFoundCallback() {
            @Override
            public void onLocalDeviceFound(DeviceInfo deviceInfo) {
                AlinkLog.log(ALOG_PRI_DEBUG, TAG, "onLocalDeviceFound phoneAp deviceInfo=" + deviceInfo);
                if (deviceInfo == null) {
                    return;
                }

                if (!waitForResult.get()) {
                    AlinkLog.d(TAG, "provision finished return.");
                    return;
                }
                if (!CommonUtils.isEqual(deviceInfo.deviceName, configParams.deviceName) ||
                        !CommonUtils.isEqual(deviceInfo.productKey, configParams.productKey)) {
                    AlinkLog.i(TAG, "onLocalDeviceFound phoneAp receive other device.");
                    return;
                }
                AlinkLog.i(TAG, "onLocalDeviceFound phoneAp config success.");
                PerformanceLog.trace(TAG, "connectap");
                updateDeviceInfo(deviceInfo);
                // Cleared before notifying, so the other LAN listener and any late callbacks
                // return early.
                waitForResult.set(false);
                setLocalDeviceListening(false);

                // An earlier recovery mark is kept, and only a device that reports a MAC sets the
                // mark here.
                if (!PerfTimer.contains("endTime-recoverWiFi") && !TextUtils.isEmpty(deviceInfo.mac)) {
                    PerfTimer.record("endTime-recoverWiFi", String.valueOf(System.currentTimeMillis()));
                }
                notifyProvisionResult(deviceInfo);
                stopConfig();
            }
        });
        listenLocalDevice(true, 0);
    }


    /**
     * Called when Wi-Fi is back on startSsid. It makes sure the LAN callback is set, marks Wi-Fi
     * as recovered and swaps the connectivity receiver for a fresh LanDeviceDiscovery. The run
     * then ends on the first valid device whose name and product key match the params.
     */
    private void startListenConfigSuccess(DCConfigParams configParams, ConfigCallback callback) {

        addProvisionOverListener((DeviceConfigParams) configParams, callback);
        AlinkLog.d(TAG, "startListenConfigSuccess");
        if (!waitForResult.get()) {
            AlinkLog.d(TAG, "slcs provision finished return.");

            return;
        }
        wifiRecovered = true;
        if (wifiRecoverer != null) {
            wifiRecoverer.stop();
            wifiRecoverer = null;
        }
        // Unregistered so that later connectivity changes do not restart this step.
        unregisterConnectiveReceiver();

        wifiRecoverer = new LanDeviceDiscovery(true);
        wifiRecoverer.start(new DiscoveryListenerAdapter(new IDeviceDiscoveryListener() {
            @Override
            public void onDeviceFound(DiscoveryType type, List<DeviceInfo> deviceInfoList) {

                AlinkLog.log(ALOG_PRI_DEBUG, TAG, "onDeviceFound phoneAp type=" + type +
                        ",deviceInfoList=" + deviceInfoList);

                if (deviceInfoList == null || deviceInfoList.size() < 1) {
                    return;
                }
                if (!waitForResult.get()) {
                    AlinkLog.d(TAG, "provision finished return.");
                    return;
                }
                for (int i = 0; i < deviceInfoList.size(); i++) {
                    DeviceInfo deviceInfo = deviceInfoList.get(i);
                    if (deviceInfo != null && deviceInfo.isValid()) {
                        if (!waitForResult.get()) {
                            return;
                        }
                        // Compares against the field deviceConfigParams, not the argument. In a
                        // new-flow run its device name may have been filled in by discovery.
                        if (deviceConfigParams != null && CommonUtils.isEqual(deviceInfo.deviceName, deviceConfigParams.deviceName) &&
                                CommonUtils.isEqual(deviceInfo.productKey, deviceConfigParams.productKey)) {
                            AlinkLog.i(TAG, "onDeviceFound phoneAp config success.");

                            waitForResult.set(false);
                            setLocalDeviceListening(false);
                            notifyProvisionResult(deviceInfo);
                            stopConfig();
                            return;
                        }
                    }
                }

            }
        }));


    }


}
