package com.aliyun.alink.business.devicecenter;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAP;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared run of the cloud-assisted strategies (zero-config, batch zero-config): a timeout that ends the
 * run with the current error, and after the cloud has let the device in (notifyResult) a LAN discovery
 * whose finds go to the strategy's DeviceFoundCallback while waitForResult holds.
 */
public abstract class BaseConfigStrategy {
    private static final String TAG = "BaseConfigStrategy";

    protected DCErrorCode error = null;
    protected DeviceConfigParams configParams = null;
    protected ConfigCallback callback = null;
    protected AtomicBoolean enrolleeRequest = null;
    protected final AtomicBoolean waitForResult = new AtomicBoolean(false);
    protected final AtomicBoolean configRunning = new AtomicBoolean(false);
    protected DeviceInfo provisionedDevice = null;

    /**
     * The newer strategies' names for the same run state and steps.
     */
    protected final AtomicBoolean provisioning = waitForResult;
    protected Future requestFuture = null;

    /**
     * The phone-AP strategy's names for the run's error, callback and parameters; the shared steps
     * read these when the older names are unset.
     */
    protected DCErrorCode provisionError = null;
    protected ConfigCallback configCallback = null;
    protected DeviceConfigParams deviceConfigParams = null;

    public void startConfig(ConfigCallback callback, DCConfigParams params) throws Exception {
        startConfig(callback, (ProvisionConfigParams) params);
    }

    public void startConfig(ConfigCallback callback, ProvisionConfigParams params) throws Exception {
        startConfig(callback, (DCConfigParams) params);
    }

    protected void startProvision() { startTimeout(); }

    protected void resetProvision() { stopTimer(); }

    protected void updateProvisionState(boolean running) { setConfigRunning(running); }

    protected void setProvisionDevice(DeviceInfo deviceInfo) { saveDeviceInfo(deviceInfo); }

    protected void notifyProvisionResult(DeviceInfo deviceInfo) { notifyDeviceFound(deviceInfo); }

    protected void startResultCheck(boolean success, long delaySec) { notifyResult(success, delaySec); }

    protected void startProvisionTimer() { startTimeout(); }

    protected void stopProvisionTimer() { stopTimer(); }

    protected void updateDeviceInfo(DeviceInfo deviceInfo) { saveDeviceInfo(deviceInfo); }

    /**
     * Listening for the device on the LAN (after delaySec seconds); its finds go to the DeviceFoundCallback.
     */
    protected void listenLocalDevice(boolean listen, long delaySec) {
        if (listen) notifyResult(true, delaySec); else stopDiscovery();
    }

    protected void setLocalDeviceListening(boolean listen) {
        if (!listen) stopDiscovery();
    }

    /**
     * The run is over: no timer, no LAN listening, no result awaited.
     */
    protected void releaseProvision() {
        stopTimer();
        stopDiscovery();
        waitForResult.set(false);
        setConfigRunning(false);
    }

    /**
     * A step of the run, told to the callback.
     */
    protected void notifyProvisionStatus(ProvisionStatus status) {
        ConfigCallback cb = callback != null ? callback : configCallback;
        AlinkLog.d(TAG, "provision status " + (status == null ? null : status.message()));
        if (cb != null) cb.onStatus(status);
    }

    protected void cancelCoapRequest(AlcsCoAPRequest request, long handle) {
        AlcsCoAP.getInstance().cancelMessage(handle);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceFoundCallback deviceFoundCallback = null;
    private Runnable timeoutTask = null;
    private Runnable discoveryTask = null;

    protected void setDeviceFoundCallback(DeviceFoundCallback deviceFoundCallback) {
        this.deviceFoundCallback = deviceFoundCallback;
    }

    protected void setWaitForResult(boolean wait) {
        waitForResult.set(wait);
    }

    protected void setConfigRunning(boolean running) {
        configRunning.set(running);
    }

    protected void saveDeviceInfo(DeviceInfo deviceInfo) {
        provisionedDevice = deviceInfo;
    }

    /**
     * Starts waiting for the result; after configParams.timeout seconds the run fails with the error
     * held at that moment.
     */
    protected void startTimeout() {
        stopTimer();
        setConfigRunning(true);
        waitForResult.set(true);
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                AlinkLog.w(TAG, "provision timeout, error=" + (error != null ? error : provisionError));
                timeoutTask = null;
                stopDiscovery();
                setConfigRunning(false);
                notifyDeviceFound(null);
            }
        };
        DeviceConfigParams params = configParams != null ? configParams : deviceConfigParams;
        handler.postDelayed(timeoutTask, (params == null ? 60 : params.timeout) * 1000L);
    }

    protected void stopTimer() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        timeoutTask = null;
    }

    /**
     * The cloud has answered the enrollee request: on success, after delaySec seconds the LAN is
     * searched for the device. checkTokens (batch) name the devices let in with the bind token.
     */
    protected void notifyResult(boolean success, long delaySec) {
        notifyResult(success, delaySec, null);
    }

    protected void notifyResult(boolean success, long delaySec, List checkTokens) {
        AlinkLog.d(TAG, "notifyResult success=" + success + ", delay=" + delaySec + ", checkTokens=" + checkTokens);
        if (!success) {
            return;
        }
        stopDiscovery();
        discoveryTask = new Runnable() {
            @Override
            public void run() {
                discoveryTask = null;
                LocalDeviceMgr.getInstance().startDiscovery(null, EnumSet.of(DiscoveryType.LOCAL_ONLINE_DEVICE), null,
                        new IDeviceDiscoveryListener() {
                            @Override
                            public void onDeviceFound(DiscoveryType type, List<DeviceInfo> list) {
                                for (DeviceInfo d : list) {
                                    if (deviceFoundCallback != null && waitForResult.get()) {
                                        deviceFoundCallback.onDeviceFound(d);
                                    }
                                }
                            }
                        });
            }
        };
        handler.postDelayed(discoveryTask, delaySec * 1000L);
    }

    protected void stopDiscovery() {
        if (discoveryTask != null) {
            handler.removeCallbacks(discoveryTask);
            discoveryTask = null;
        }
        LocalDeviceMgr.getInstance().stopDiscovery();
    }

    protected void cancelRequest(AtomicBoolean request) {
        if (request != null) {
            request.set(true);
        }
    }

    protected void cancelRequest(Future request) {
        if (request != null) {
            request.cancel(true);
        }
    }

    /**
     * A found device is reported as success; null ends the run with the current error.
     */
    protected void notifyDeviceFound(DeviceInfo deviceInfo) {
        ConfigCallback cb = callback != null ? callback : configCallback;
        DCErrorCode error = this.error != null ? this.error : provisionError;
        if (deviceInfo == null) {
            stopTimer();
            waitForResult.set(false);
        }
        if (cb == null) {
            AlinkLog.w(TAG, "notifyDeviceFound no callback, error=" + error);
        } else if (deviceInfo != null) {
            cb.onSuccess(deviceInfo);
        } else {
            cb.onFailure(error);
        }
    }
}
