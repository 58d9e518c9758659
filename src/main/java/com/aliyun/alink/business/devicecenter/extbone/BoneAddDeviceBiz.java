/*
 * Exposes device-provisioning operations to a JavaScript bridge. Each exported method either
 * checks the phone's Wi-Fi state or forwards the call to the AddDeviceBiz singleton, then answers
 * through a BoneCallback. setDevice builds a DeviceInfo from the caller's JSON, keeps it in the
 * deviceInfo field and hands it to AddDeviceBiz. startAddDevice registers a listener whose
 * callbacks become JSON events. stopAddDevice, toggleProvision, getProcedureState and
 * setAliProvisionMode act on the running flow, and setAliProvisionMode reads the stored
 * DeviceInfo. Every listener event leaves through one bridge channel under API_NAME: eventName
 * tells the events apart and method is always addDevBizEvent.
 */
package com.aliyun.alink.business.devicecenter.extbone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceState;
import com.aliyun.alink.business.devicecenter.api.add.AwssVersion;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.methodexport.BaseBonePlugin;
import com.aliyun.alink.sdk.jsbridge.methodexport.MethodExported;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BoneAddDeviceBiz extends BaseBonePlugin {
    private static final String TAG = "BoneAddDeviceBiz";
    public static final String API_NAME = "BoneAddDeviceBiz";
    /**
     * Written by setDevice and read by setAliProvisionMode. It stays null until setDevice has
     * received non-null parameters, and setAliProvisionMode does nothing while it is null.
     */
    private DeviceInfo deviceInfo = null;

    /**
     * Answers {"ssid": ...} only when the active network is Wi-Fi and AddDeviceBiz reports a
     * non-empty SSID. Otherwise it fails with NO_WIFI or EMPTY_SSID. A null callback returns
     * before any lookup, because there is nowhere to deliver a result.
     */
    @MethodExported
    public void getCurrentSsid(BoneCallback boneCallback) {
        ALog.i(TAG, "getCurrentSsid()");
        if (null == boneCallback) {
            return;
        }

        if (!isWifi(context)) {
            boneCallback.failed("NO_WIFI", "当前连接不是WiFi网络");
            return;
        }

        String ssid = AddDeviceBiz.getInstance().getCurrentSsid(context);

        if (TextUtils.isEmpty(ssid)) {
            boneCallback.failed("EMPTY_SSID", "获取SSID错误");
        } else {
            JSONObject result = new JSONObject();
            // Any exception from put is ignored, and success is still sent with whatever the
            // object holds.
            try {
                result.put("ssid", ssid);
            } catch (Exception e) {
            }
            boneCallback.success(result);
        }
    }

    /**
     * Follows the same steps as getCurrentSsid, but answers {"wifiType": ...} and fails with
     * EMPTY_WIFITYPE when the reported type is empty.
     */
    @MethodExported
    public void getWifiType(BoneCallback boneCallback) {
        ALog.i(TAG, "getWifiType");
        if (null == boneCallback) {
            return;
        }

        if (!isWifi(context)) {
            boneCallback.failed("NO_WIFI", "当前连接不是WiFi网络");
            return;
        }

        String wifiType = AddDeviceBiz.getInstance().getWifiType(context);

        if (TextUtils.isEmpty(wifiType)) {
            boneCallback.failed("EMPTY_WIFITYPE", "获取WIFITYPE失败");
        } else {
            JSONObject result = new JSONObject();
            try {
                result.put("wifiType", wifiType);
            } catch (Exception e) {
            }
            boneCallback.success(result);
        }
    }

    /**
     * The integer from AddDeviceBiz.getWifiRssid is returned under the key "wifiFreq" without a
     * range or emptiness check. Once Wi-Fi is confirmed, every value, including 0 or a negative
     * number, is reported as success.
     */
    @MethodExported
    public void getWifiRssid(BoneCallback boneCallback) {
        ALog.i(TAG, "getWifiType");
        if (null == boneCallback) {
            return;
        }

        if (!isWifi(context)) {
            boneCallback.failed("NO_WIFI", "当前连接不是WiFi网络");
            return;
        }

        int wifiFreq = AddDeviceBiz.getInstance().getWifiRssid(context);

        {
            JSONObject result = new JSONObject();
            try {
                result.put("wifiFreq", wifiFreq);
            } catch (Exception e) {
            }
            boneCallback.success(result);
        }

    }

    /**
     * Queries nothing from AddDeviceBiz. Once Wi-Fi is confirmed it always answers {"support":
     * true}, and it fails only with NO_WIFI.
     */
    @MethodExported
    public void canGetWifiTypeOrFreq(BoneCallback boneCallback) {
        ALog.i(TAG, "getWifiType");
        if (null == boneCallback) {
            return;
        }

        if (!isWifi(context)) {
            boneCallback.failed("NO_WIFI", "当前连接不是WiFi网络");
            return;
        }


        {
            JSONObject result = new JSONObject();
            try {
                result.put("support", true);
            } catch (Exception e) {
            }
            boneCallback.success(result);
        }
    }

    /**
     * Copies the bridge JSON into a new DeviceInfo, and a missing key becomes null. The one
     * exception is linkType, which defaults to ForceAliLinkTypeNone. The field is replaced before
     * parsing, so an exception partway through leaves a partly filled DeviceInfo stored and
     * reports SDK_ERROR.
     */
    @MethodExported
    public void setDevice(JSONObject deviceParams, final BoneCallback callback) {
        ALog.i(TAG, "setDevice(), call deviceParams=" + deviceParams);
        if (null == deviceParams) {
            ALog.w(TAG, "setDevice(), params json is empty");
            if (null != callback) {
                callback.failed("PARAMS_ERROR", "params json is empty");
            }
            return;
        }

        try {
            deviceInfo = new DeviceInfo();
            deviceInfo.productKey = deviceParams.optString("productKey", null);
            deviceInfo.deviceName = deviceParams.optString("deviceName", null);
            deviceInfo.productId = deviceParams.optString("productId", null);
            deviceInfo.id = deviceParams.optString("id", null);
            // awssVer arrives as a JSON string and is parsed by fastjson into an AwssVersion.
            // Malformed text throws and ends in the catch below.
            deviceInfo.awssVer = (AwssVersion) com.alibaba.fastjson.JSONObject.parseObject(deviceParams.optString("awssVer", null), new TypeReference<AwssVersion>() {
            }.getType());
            deviceInfo.devType = deviceParams.optString("devType", null);
            deviceInfo.linkType = deviceParams.optString("linkType", "ForceAliLinkTypeNone");
            deviceInfo.addDeviceFrom = deviceParams.optString("addDeviceFrom", null);
            deviceInfo.regProductKey = deviceParams.optString("regProductKey", null);
            deviceInfo.regDeviceName = deviceParams.optString("regDeviceName", null);
            deviceInfo.token = deviceParams.optString("token", null);
            // A missing IotPerformanceId is only logged. The extra-info map still carries the key
            // with a null value, and it is passed to AddDeviceBiz before the DeviceInfo is.
            if (!deviceParams.has("IotPerformanceId")) {
                ALog.d(TAG, "No IotPerformanceId version.");
            }
            Map<String, String> extraInfo = new HashMap<String, String>();
            extraInfo.put("IotPerformanceId", deviceParams.optString("IotPerformanceId", null));
            AddDeviceBiz.getInstance().setExtraInfo(extraInfo);

            ALog.d(TAG, "setDevice(), params = " + deviceParams.toString() + ", " + deviceInfo.toString());
            AddDeviceBiz.getInstance().setDevice(deviceInfo);
            if (null != callback) {
                callback.success(null);
            }
        } catch (Exception e) {
            ALog.w(TAG, "setDevice(), err = " + e.toString());
            if (null != callback) {
                callback.failed("SDK_ERROR", e.toString());
            }
        }
    }

    /**
     * Registers an anonymous listener with AddDeviceBiz using the application context. It reports
     * success to the caller as soon as that call returns. Progress and the final outcome reach
     * JavaScript only as bridge events, never through this callback.
     */
    @MethodExported
    public void startAddDevice(final BoneCallback callback) {
        ALog.i(TAG, "startAddDevice()");

        // Each listener method builds {"result": {...}}, adds an "error" object on failure, and
        // passes the JSON to emitEvent, which sets eventName. emit then sets method and sends it.
        // For example, a passed pre-check sends
        // {"result":{"result":"success"},"eventName":"precheckEvent","method":"addDevBizEvent"}.
        AddDeviceBiz.getInstance().startAddDevice(context.getApplicationContext(), new IAddDeviceListener() {
            @Override
            public void onPreCheck(boolean isSuccess, DCErrorCode errCode) {
                ALog.i(TAG,
                        "【EVENT】[onPreCheck] isSucc = " + isSuccess
                                + ",ErrorCode" + (errCode != null ? errCode.toString() : "null"));
                try {
                    JSONObject rspJson = new JSONObject();
                    JSONObject result = new JSONObject();

                    if (isSuccess) {
                        result.put("result", "success");
                    } else {
                        result.put("result", "fail");

                        JSONObject error = new JSONObject();
                        error.put("code", errCode.code);
                        error.put("msg", errCode.msg);
                        rspJson.put("error", error);
                    }

                    rspJson.put("result", result);
                    emitEvent("precheckEvent", rspJson);

                } catch (Exception e) {
                    ALog.w(TAG, "【EVENT】[onPreCheck],callback error");
                }
            }

            @Override
            public void onProvisionPrepare(int prepareType) {
                ALog.i(TAG, "【EVENT】[onProvisionPrepare] prepareType=" + prepareType);
                try {
                    JSONObject rspJson = new JSONObject();
                    JSONObject result = new JSONObject();
                    result.put("result", "success");
                    // prepareType is passed through unchanged as an integer, and its meaning is
                    // decided by AddDeviceBiz.
                    result.put("type", prepareType);
                    rspJson.put("result", result);
                    emitEvent("provisionPrepareEvent", rspJson);
                } catch (Exception e) {
                    ALog.w(TAG, "【EVENT】[onProvisionPrepare],callback error");
                }
            }

            @Override
            public void onProvisioning() {
                ALog.i(TAG, "【EVENT】[onProvisioning]");
                try {
                    JSONObject rspJson = new JSONObject();
                    JSONObject result = new JSONObject();
                    result.put("result", "success");
                    rspJson.put("result", result);
                    emitEvent("provisioningEvent", rspJson);
                } catch (Exception e) {
                    ALog.w(TAG, "【EVENT】[onProvisioning],callback error");
                }
            }

            @Override
            public void onProvisionStatus(ProvisionStatus status) {
                ALog.i(TAG, "【EVENT】[onProvisionStatus]");
                try {
                    JSONObject rspJson = new JSONObject();
                    JSONObject result = new JSONObject();
                    result.put("result", "success");
                    // The status is reported by its message() text, not by the object itself.
                    result.put("status", status.message());
                    rspJson.put("result", result);
                    emitEvent("provisionStatusEvent", rspJson);
                } catch (Exception e) {
                    ALog.w(TAG, "【EVENT】[onProvisioning],callback error");
                }
            }

            @Override
            public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode errCode) {
                ALog.i(TAG,
                        "【EVENT】[onProvisionedResult] isSucc = " + isSuccess
                                + ",ErrorCode" + (errCode != null ? errCode.toString() : "null"));

                try {
                    JSONObject rspJson = new JSONObject();
                    JSONObject result = new JSONObject();

                    // These values come from the DeviceInfo parameter given to the listener, which
                    // shadows the plugin's deviceInfo field. The payload therefore reflects what
                    // provisioning produced, not what setDevice stored.
                    if (isSuccess) {
                        result.put("result", "success");
                        result.put("token", deviceInfo.token);
                        result.put("productKey", deviceInfo.productKey);
                        result.put("deviceName", deviceInfo.deviceName);
                    } else {
                        result.put("result", "fail");

                        JSONObject error = new JSONObject();
                        // On failure an "error" object is always attached. It stays empty when
                        // errCode is null, so JavaScript still sees result "fail".
                        if (null != errCode) {
                            error.put("code", errCode.code);
                            error.put("msg", errCode.msg);
                            // Extra data is copied only when it is a Map, and only its token,
                            // productKey and deviceName entries are taken.
                            if (errCode.extra instanceof Map) {
                                ALog.d(TAG, "【EVENT】[onProvisionedResult] add extra data " + errCode.extra);
                                JSONObject extra = new JSONObject();
                                extra.put("token", ((Map) errCode.extra).get("token"));
                                extra.put("productKey", ((Map) errCode.extra).get("productKey"));
                                extra.put("deviceName", ((Map) errCode.extra).get("deviceName"));
                                error.put("extra", extra);
                            }
                        }
                        rspJson.put("error", error);
                    }

                    rspJson.put("result", result);
                    emitEvent("provisionResultEvent", rspJson);

                } catch (Exception e) {
                    ALog.w(TAG, "【EVENT】[onProvisionedResult],callback error");
                }
            }

            // A null event JSON is replaced by an empty object, so every event carries at least
            // eventName and method.
            private void emitEvent(String eventName, JSONObject eventJson) {
                if (null == eventJson) {
                    eventJson = new JSONObject();
                }

                try {
                    eventJson.put("eventName", eventName);
                } catch (Exception e) {
                }

                // Qualified with the outer instance so the call reaches the plugin's private emit,
                // which adds method and sends through the bridge.
                BoneAddDeviceBiz.this.emit("addDevBizEvent", eventJson);
            }
        });

        if (null != callback) {
            callback.success(null);
        }
    }

    @MethodExported
    public void stopAddDevice(final BoneCallback callback) {
        ALog.i(TAG, "stopAddDevice()");
        try {
            AddDeviceBiz.getInstance().stopAddDevice();
            if (null != callback) {
                callback.success(null);
            }
        } catch (Exception e) {
            ALog.w(TAG, "stopAddDevice(),err = " + e.toString());
            if (null != callback) {
                callback.failed("SDK_ERROR", e.toString());
            }
        }
    }

    @MethodExported
    public void toggleProvision(String ssid, String paswd, String timeoutSec, final BoneCallback boneCallback) {
        ALog.i(TAG, "toggleProvision(), ssid =" + ssid + ", paswd = " + (paswd == null ? "null" : "******") + ", timeout = " + timeoutSec);
        int timeout = 60;
        try {
            if (!TextUtils.isEmpty(timeoutSec)) {
                timeout = Integer.parseInt(timeoutSec);
            }
            if (timeout < 1) {
                timeout = 60;
            }
        } catch (Exception e) {
        }

        try {
            AddDeviceBiz.getInstance().toggleProvision(ssid, paswd, timeout);
            if (null != boneCallback) {
                boneCallback.success(null);
            }
        } catch (Exception e) {
            ALog.w(TAG, "toggleProvision(), error = " + e.toString());
            if (null != boneCallback) {
                boneCallback.failed("SDK_ERROR", e.toString());
            }
        }
    }

    @MethodExported
    public void getProcedureState(final BoneCallback callback) {
        ALog.i(TAG, "getProcedureState()");
        if (null == callback) {
            return;
        }

        AddDeviceState addDeviceState = AddDeviceBiz.getInstance().getProcedureState();
        JSONObject result = new JSONObject();
        try {
            result.put("state", addDeviceState != null ? addDeviceState.name() : "null");
        } catch (Exception e) {
        }

        callback.success(result);
    }

    @MethodExported
    public void setAliProvisionMode(String linkType, final BoneCallback callback) {
        ALog.i(TAG, "setAliProvisionMode()");
        if (null != callback && null != deviceInfo) {
            deviceInfo.linkType = linkType;
            AddDeviceBiz.getInstance().setAliProvisionMode(linkType);
            callback.success(null);
        }
    }

    /**
     * Adds the method name to the event JSON and sends it under API_NAME on the inherited
     * jsBridge. If put fails, the stack trace is printed and the event is still sent.
     */
    private void emit(String method, JSONObject jsonObject) {
        try {
            jsonObject.put("method", method);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ALog.d(TAG, "emit key=" + API_NAME + ", value=" + jsonObject);
        jsBridge.emit(API_NAME, jsonObject);
    }

    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network. It
     * returns true only when the active network's type is TYPE_WIFI.
     */
    private boolean isWifi(Context context) {
        boolean ret = false;
        if (null != context) {
            ConnectivityManager lConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != lConnectivityManager) {
                NetworkInfo lActiveNetInfo = lConnectivityManager.getActiveNetworkInfo();
                if (null != lActiveNetInfo) {
                    ret = lActiveNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
                }
            }
        }

        return ret;
    }
}
