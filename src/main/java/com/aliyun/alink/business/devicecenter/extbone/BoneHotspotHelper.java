/*
 * Exposes phone-hotspot provisioning to a web page through the JS bridge: each exported method
 * calls the shared HotspotHelper or AddDeviceBiz singleton and answers its callback at once with
 * {"result":"success"}, while real outcomes arrive later through listener classes that emit bridge
 * events. Discovery events publish the keys that switchToAccessPoint reads back (awssVer,
 * productKey, deviceName, type, token, random, cipherType, ip), so a page can pass a discovered
 * entry straight into the switch call. After a successful AP switch, startDevice hands the device
 * to AddDeviceBiz and relays its lifecycle as events under "BoneAddDeviceBiz". Hotspot-level
 * events go out under API_NAME, and the "method" key names the event.
 */
package com.aliyun.alink.business.devicecenter.extbone;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.AwssVersion;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.hotspot.HotspotHelper;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.methodexport.BaseBonePlugin;
import com.aliyun.alink.sdk.jsbridge.methodexport.MethodExported;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoneHotspotHelper extends BaseBonePlugin {

    /**
     * Holds a copy of the helper's discovered devices; it stays null until the first found event
     * with a non-null helper list, and it is written only by DiscoveryListener.
     */
    private ArrayList<LocalDevice> discoveryDevices = null;

    private static final String TAG = "BoneHotspotHelper";

    /**
     * Module name under which emit publishes hotspot events, so pages must listen on this name to
     * see them.
     */
    public static final String API_NAME = "BoneHotspotHelper";

    @MethodExported
    public void isSupportedHotspot(BoneCallback boneCallback) {
        succBoneCallback(boneCallback);
    }

    @MethodExported
    public void autoSetupHotspot(BoneCallback boneCallback) {
        ALog.i(TAG, "autoSetupHotspot()");
        // The callback below only means the setup request was started; whether the hotspot came up
        // is reported later as an autoSetupHotspotResult event from AutoSetupHotSpotListener.
        HotspotHelper.getInstance().setupWifiAP(context, new AutoSetupHotSpotListener());

        succBoneCallback(boneCallback);
    }

    @MethodExported
    public void closeHotspot(BoneCallback boneCallback) {
        ALog.i(TAG, "closeHotspot()");
        // Closing is done by restoring the previous Wi-Fi connection rather than by a separate
        // hotspot call.
        HotspotHelper.getInstance().recoverWiFiConnect(context);

        // 返回结果
        succBoneCallback(boneCallback);
    }

    @MethodExported
    public void recoverWiFiConnect(BoneCallback boneCallback) {
        ALog.i(TAG, "closeHotspot()");
        // Same restore call as closeHotspot, exported under a second name for pages that use it.
        HotspotHelper.getInstance().recoverWiFiConnect(context);

        // 返回结果
        succBoneCallback(boneCallback);
    }

    @MethodExported
    public void discoverDevices(BoneCallback boneCallback) {
        ALog.i(TAG, "discoverDevices()");

        // Any running discovery is stopped first so that only one DiscoveryListener is active for
        // a new search.
        HotspotHelper.getInstance().stopDiscovery();
        HotspotHelper.getInstance().discoveryDevices(new DiscoveryListener());

        succBoneCallback(boneCallback);
    }

    @MethodExported
    public void stopDiscoverDevices(BoneCallback boneCallback) {
        ALog.d(TAG, "stopDiscoverDevices()");

        HotspotHelper.getInstance().stopDiscovery();

        succBoneCallback(boneCallback);
    }

    @MethodExported
    public void
    searchWifiList(JSONObject parmas, BoneCallback boneCallback) {
        // Kept so older pages get a success reply; no Wi-Fi scan is started.
        succBoneCallback(boneCallback);
        ALog.d(TAG, "searchWifiList(), is deprecated now.");
    }

    @MethodExported
    public void stopSearchWifiList(BoneCallback boneCallback) {
        succBoneCallback(boneCallback);
        ALog.d(TAG, "stopSearchWifiList(), is deprecated now.");
    }

    @MethodExported
    public void switchToAccessPoint(JSONObject device, JSONObject wifi, final BoneCallback boneCallback) {
        ALog.d(TAG, "switchToAccessPoint(), call");

        if (device == null || wifi == null) {
            ALog.d(TAG, "switchToAccessPoint(), parmas is empty");
            boneCallback.failed("PARAMS_ERROR", "Params empty.");
            return;
        }

        try {
            // org.json getString throws when the key is missing, which the catch below turns into
            // PARAMS_ERROR, so "password" must be present even though it may be empty.
            String ssid = wifi.getString("ssid");
            String paswd = wifi.getString("password");

            if (TextUtils.isEmpty(ssid)) {
                ALog.d(TAG, "switchToAccessPoint(), ssid is empty.");
                boneCallback.failed("PARAMS_ERROR", "ssid empty.");
                return;
            }

            // Used when the device object has no awssVer; it marks every pairing mode at version
            // 2.0 and is parsed the same way as a supplied value.
            String defaultAwsser = "{\"smartconfig\":\"2.0\",\"zconfig\":\"2.0\",\"router\":\"2.0\",\"ap\":\"2.0\"}";

            String awssVer = device.optString("awssVer", defaultAwsser);
            // optString with a null fallback returns null for missing keys, which
            // TextUtils.isEmpty treats as empty in the check below.
            String productKey = device.optString("productKey", null);
            String deviceName = device.optString("deviceName", null);
            String type = device.optString("type", "0");
            String token = device.optString("token", null);
            String random = device.optString("random", null);
            String cipherType = device.optString("cipherType", null);
            String ip = device.optString("ip", null);

            // Only productKey, random, cipherType and ip are required; deviceName and token may be
            // null and are passed on as they are.
            if (TextUtils.isEmpty(productKey)
                    || TextUtils.isEmpty(random)
                    || TextUtils.isEmpty(cipherType)
                    || TextUtils.isEmpty(ip)) {
                boneCallback.failed("PARAMS_ERROR", "Key property empty.");
                return;
            }


            LocalDevice localDevice = new LocalDevice();
            // The awssVer string is parsed with fastjson into AwssVersion; a string that is not
            // valid JSON throws and is reported as PARAMS_ERROR by the catch.
            localDevice.awssVer = (AwssVersion) com.alibaba.fastjson.JSONObject.parseObject(awssVer, new TypeReference<AwssVersion>() {
            }.getType());
            localDevice.productKey = productKey;
            localDevice.deviceName = deviceName;
            localDevice.type = type;
            localDevice.token = token;
            localDevice.random = random;
            localDevice.cipherType = cipherType;
            localDevice.ip = ip;

            ALog.d(TAG, "swithchToAccessPoint(), host = " + ip
                    + " ,security = " + cipherType
                    + " ,ssid=" + ssid);

            // Results come back on a fresh SwitchAPListener, which on success goes on to start
            // provisioning.
            HotspotHelper.getInstance().switchAP(localDevice, ssid, paswd, new SwitchAPListener());

            succBoneCallback(boneCallback);
        } catch (Exception e) {
            ALog.d(TAG, "switchToAccessPoint(), err = " + e.toString());
            boneCallback.failed("PARAMS_ERROR", e.toString());
        }
    }

    /**
     * Turns the hotspot setup outcome into an autoSetupHotspotResult event whose result.result is
     * "success" or "failure".
     */
    private class AutoSetupHotSpotListener implements HotspotHelper.ISetupWifiAPListener {

        @Override
        public void onEnable() {
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("result", "success");

                JSONObject eventData = new JSONObject();
                eventData.put("result", resultJson);

                emit("autoSetupHotspotResult", eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail() {
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("result", "failure");

                JSONObject eventData = new JSONObject();
                eventData.put("result", resultJson);

                emit("autoSetupHotspotResult", eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class SwitchAPListener implements HotspotHelper.ISwitchApResultListenr {

        @Override
        public void onSucc(DeviceInfo deviceInfo) {
            // The success event is emitted before provisioning starts, so the page hears about the
            // switch before any add-device event.
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("result", "success");
                JSONObject deviceJson = new JSONObject();
                deviceJson.put("productKey", deviceInfo.productKey);
                deviceJson.put("deviceName", deviceInfo.deviceName);
                deviceJson.put("addDeviceFrom", deviceInfo.addDeviceFrom);
                deviceJson.put("regProductKey", deviceInfo.regProductKey);
                deviceJson.put("regDeviceName", deviceInfo.regDeviceName);
                deviceJson.put("linkType", deviceInfo.linkType);
                deviceJson.put("devType", deviceInfo.devType);
                deviceJson.put("awssVer", deviceInfo.awssVer);
                deviceJson.put("token", deviceInfo.token);

                JSONObject eventData = new JSONObject();
                eventData.put("result", resultJson);

                emit("switchToAccessPointResult", eventData);

                // 切换成功后需要配网
                deviceInfo.linkType = LinkType.ALI_PHONE_AP.getName();
                startDevice(deviceInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String s) {
            try {
                JSONObject resultJson = new JSONObject();
                // Failure events carry the message under error.msg and have no result key, which
                // is how a page tells them apart from success.
                resultJson.put("msg", s);

                JSONObject eventData = new JSONObject();
                eventData.put("error", resultJson);

                emit("switchToAccessPointResult", eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the full device list on each found event, so every discoverDevicesResult event
     * carries all devices currently known to HotspotHelper rather than only the newly found one.
     */
    private class DiscoveryListener implements HotspotHelper.IPAPDiscoveryListener {

        @Override
        public void onFound(LocalDevice foundDevice) {
            ALog.i(TAG, "discovery, onFound()");

            // The helper's list is checked before copying, since addAll on a null collection would
            // throw.
            if (HotspotHelper.getInstance().getDiscoveryDevices() == null) {
                ALog.w(TAG, "discovery, getDiscoveryDevices is null()");
                return;
            }

            if (discoveryDevices == null) {
                discoveryDevices = new ArrayList<>();
            }


            // Clearing first keeps entries from piling up across events; e.g. if the helper holds
            // three devices on the first event and four on the next, the field holds four, not
            // seven.
            discoveryDevices.clear();
            discoveryDevices.addAll(HotspotHelper.getInstance().getDiscoveryDevices());

            ALog.d(TAG, "discovey, onFound(),size = " + discoveryDevices.size());

            // No event is emitted for an empty list, so a page never receives "devices": [].
            if (discoveryDevices.size() == 0) {
                return;
            }

            try {
                JSONArray deviceList = new JSONArray();
                for (LocalDevice item : discoveryDevices) {

                    JSONObject deviceJson = new JSONObject();
                    deviceJson.put("awssVer", item.awssVer);
                    deviceJson.put("productKey", item.productKey);
                    deviceJson.put("deviceName", item.deviceName);
                    deviceJson.put("type", item.type);
                    deviceJson.put("token", item.token);
                    deviceJson.put("random", item.random);
                    deviceJson.put("cipherType", item.cipherType);
                    deviceJson.put("ip", item.ip);

                    deviceList.put(deviceJson);
                }

                JSONObject devicesJson = new JSONObject();
                devicesJson.put("devices", deviceList);

                JSONObject eventData = new JSONObject();
                eventData.put("result", devicesJson);

                emit("discoverDevicesResult", eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the device with the AddDeviceBiz singleton and then starts adding it; setDevice
     * must come first so startAddDevice works on this device.
     */
    private void startDevice(DeviceInfo deviceInfo) {
        AddDeviceBiz.getInstance().setDevice(deviceInfo);
        // The application context is passed so the add flow does not hold on to the plugin's own
        // context.
        AddDeviceBiz.getInstance().startAddDevice(context.getApplicationContext(), new IAddDeviceListener() {


            @Override
            public void onPreCheck(boolean result, DCErrorCode errorCode) {
                // Each callback below builds an eventData object and passes it to emitEvent, which
                // tags it with its eventName and publishes it as addDevBizEvent.
                ALog.i(TAG, "【EVENT】[onPreCheck] isSucc = " + result + ",ErrorCode" + (errorCode != null ? errorCode.toString() : "null"));

                try {
                    JSONObject eventData = new JSONObject();

                    JSONObject resultData = new JSONObject();
                    if (result) {
                        resultData.put("result", "success");
                    } else {
                        resultData.put("result", "fail");
                        JSONObject errorJson = new JSONObject();
                        errorJson.put("code", errorCode.code);
                        errorJson.put("msg", errorCode.msg);
                        eventData.put("error", errorJson);
                    }

                    eventData.put("result", resultData);

                    emitEvent("precheckEvent", eventData);
                } catch (Exception e) {
                    ALog.w(TAG, "【EVENT】[onPreCheck],callback error");
                }
            }

            @Override
            public void onProvisionPrepare(int provisionType) {
                ALog.i(TAG, "【EVENT】[onProvisionPrepare] prepareType=" + provisionType);

                try {
                    JSONObject eventData = new JSONObject();

                    JSONObject resultData = new JSONObject();
                    resultData.put("result", "success");
                    // The numeric provision type is passed through as reported, without mapping it
                    // to a name.
                    resultData.put("type", provisionType);

                    eventData.put("result", resultData);

                    emitEvent("provisionPrepareEvent", eventData);

                } catch (Exception e) {
                    ALog.w(TAG, "【EVENT】[onProvisionPrepare],callback error");
                }
            }

            @Override
            public void onProvisioning() {
                ALog.i(TAG, "【EVENT】[onProvisioning]");

                try {
                    JSONObject resultData = new JSONObject();
                    resultData.put("result", "success");

                    JSONObject eventData = new JSONObject();
                    eventData.put("result", resultData);

                    emitEvent("provisioningEvent", eventData);

                } catch (Exception e) {
                    ALog.w(TAG, "【EVENT】[onProvisioning],callback error");
                }

            }

            @Override
            public void onProvisionStatus(ProvisionStatus status) {
                ALog.i(TAG, "【EVENT】[onProvisionStatus]");
                try {
                    JSONObject eventData = new JSONObject();

                    JSONObject resultData = new JSONObject();
                    resultData.put("result", "success");
                    // The status is sent as its message() text, so a page sees a readable string
                    // rather than the ProvisionStatus object.
                    resultData.put("status", status.message());

                    eventData.put("result", resultData);

                    emitEvent("provisionStatusEvent", eventData);

                } catch (Exception e) {
                    ALog.w(TAG, "【EVENT】[onProvisioning],callback error");
                }
            }

            @Override
            public void onProvisionedResult(boolean result, DeviceInfo deviceInfo, DCErrorCode errorCode) {
                ALog.i(TAG, "【EVENT】[onProvisionedResult] isSucc = " + result + ",ErrorCode" + (errorCode != null ? errorCode.toString() : "null"));

                try {
                    JSONObject eventData = new JSONObject();
                    JSONObject resultData = new JSONObject();
                    if (result) {
                        resultData.put("result", "success");
                        // On success only token, productKey and deviceName are copied from the
                        // provisioned device; other DeviceInfo fields are not sent.
                        resultData.put("token", deviceInfo.token);
                        resultData.put("productKey", deviceInfo.productKey);
                        resultData.put("deviceName", deviceInfo.deviceName);
                    } else {
                        resultData.put("result", "fail");
                        JSONObject errorJson = new JSONObject();
                        errorJson.put("code", errorCode.code);
                        errorJson.put("msg", errorCode.msg);
                        eventData.put("error", errorJson);
                    }

                    eventData.put("result", resultData);

                    emitEvent("provisionResultEvent", eventData);

                } catch (Exception e) {
                    ALog.w(TAG, "【EVENT】[onProvisionedResult],callback error");
                }
            }

            // Every add-device callback goes through here; a null eventData is replaced by an
            // empty object so that an event with at least its eventName is still emitted.
            private void emitEvent(String eventName, JSONObject eventData) {
                if (eventData == null) {
                    eventData = new JSONObject();
                }
                try {
                    eventData.put("eventName", eventName);
                } catch (Exception e) {
                    // do nothing
                }
                // All add-device lifecycle events share one method value and are told apart by
                // eventName, e.g.
                // {"result":{...},"eventName":"provisioningEvent","method":"addDevBizEvent"}.
                emitAddDevice("addDevBizEvent", eventData);
            }
        });
    }


    /**
     * Builds the standard immediate reply {"result":"success"} used by every exported method once
     * it has started its work.
     */
    private void succBoneCallback(BoneCallback boneCallback) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("result", "success");
        } catch (Exception e) {

        }
        // success is called even if the put above failed, so the caller is still answered.
        boneCallback.success(eventData);
    }


    //事件上报：统一处理
    private void emit(String function, JSONObject eventJson) {
        try {
            // Adds "method" to the caller's object in place, so the object passed in is changed
            // and also sent.
            eventJson.put("method", function);
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsBridge.emit(API_NAME, eventJson);
    }

    //事件上报：统一处理
    private void emitAddDevice(String function, JSONObject eventJson) {
        try {
            eventJson.put("method", function);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Published under "BoneAddDeviceBiz" rather than API_NAME, so provisioning events reach
        // listeners of that module and not hotspot listeners.
        jsBridge.emit("BoneAddDeviceBiz", eventJson);
    }
}
