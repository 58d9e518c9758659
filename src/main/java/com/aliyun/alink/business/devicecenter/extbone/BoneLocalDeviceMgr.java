/*
 * Exposes local-network device discovery to a JavaScript bridge. Exported methods start or stop
 * discovery on the shared LocalDeviceMgr singleton and answer each call at once through its
 * BoneCallback, either with success or with an "SDK_ERROR" or "PARAM_ERROR" failure. Devices found
 * later reach one of two inner listeners, which turn DeviceInfo lists into JSON and push them as
 * "discoverDevicesResult" events through jsBridge.emit. JSON filter parameters are converted
 * recursively into plain maps and lists before they are handed to the SDK. getLANDevices instead
 * returns the current device list directly in its callback.
 */
package com.aliyun.alink.business.devicecenter.extbone;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.IDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.methodexport.BaseBonePlugin;
import com.aliyun.alink.sdk.jsbridge.methodexport.MethodExported;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * context and jsBridge are used below but not declared here, so they are inherited from
 * BaseBonePlugin.
 */
public class BoneLocalDeviceMgr extends BaseBonePlugin {
    private static final String TAG = "BoneLocalDeviceMgr";
    /**
     * Every event emitted by this plugin goes out under this name, so JS listeners subscribe to it
     * once and tell events apart by their "method" field.
     */
    public static final String API_NAME = "BoneLocalDeviceMgr";


    @MethodExported
    public void startDiscovery(BoneCallback boneCallback) {
        ALog.i(TAG, "startDiscovery()");
        try {
            // A fresh listener is created for each call, and success means only that discovery
            // started; found devices arrive later as events.
            LocalDeviceMgr.getInstance().startDiscovery(context, new DiscoveryListener());
            if (boneCallback != null) {
                boneCallback.success(null);
            }
        } catch (Exception e) {
            ALog.w(TAG, "startDiscovery(), error = " + e);
            if (boneCallback != null) {
                boneCallback.failed("SDK_ERROR", e.toString());
            }
        }
    }

    @MethodExported
    public void startDiscoveryWithFilter(JSONObject filterParams, BoneCallback boneCallback) {
        ALog.i(TAG, "startDiscoveryWithFilter() filterParams=" + filterParams);
        try {
            // jsonObject2Map yields null for a null or unreadable filter, and that null is passed
            // on unchanged.
            LocalDeviceMgr.getInstance().startDiscoveryWithFilter(context, jsonObject2Map(filterParams), new DiscoveryListener());
            if (boneCallback != null) {
                boneCallback.success(null);
            }
        } catch (Exception e) {
            ALog.w(TAG, "startDiscovery(), error = " + e);
            if (boneCallback != null) {
                boneCallback.failed("SDK_ERROR", e.toString());
            }
        }
    }

    @MethodExported
    public void startDiscoveryWithType(JSONObject discoverTypeObject, JSONObject filterParams, BoneCallback boneCallback) {
        ALog.i(TAG, "startDiscoveryWithType() discoverTypeObject=" + discoverTypeObject + ",filterParams=" + filterParams);
        try {
            EnumSet<DiscoveryType> discoveryTypeList = getDiscoverTypeList(discoverTypeObject);
            // A missing array, or entries that match no type, give null here, so the SDK is never
            // called and JS gets PARAM_ERROR.
            if (discoveryTypeList == null || discoveryTypeList.size() < 1) {
                ALog.w(TAG, "startDiscoveryWithType invalid discoverTypeObject, return.");
                if (boneCallback != null){
                    boneCallback.failed("PARAM_ERROR", "");
                }
                return;
            }
            // This variant uses DeviceDiscoveryListener, whose callback also receives the
            // discovery type.
            LocalDeviceMgr.getInstance().startDiscovery(context, discoveryTypeList, jsonObject2Map(filterParams), new DeviceDiscoveryListener());
            if (boneCallback != null) {
                boneCallback.success(null);
            }
        } catch (Exception e) {
            ALog.w(TAG, "startDiscovery(), error = " + e);
            if (boneCallback != null) {
                boneCallback.failed("SDK_ERROR", e.toString());
            }
        }
    }

    /**
     * Reads the "discoverType" array and collects every DiscoveryType whose getType(), turned into
     * a string, equals a string entry. Only string entries can match: a JSON number is skipped
     * even if its digits are the same. Duplicate entries collapse in the set, and null is returned
     * instead of an empty set.
     */
    private EnumSet<DiscoveryType> getDiscoverTypeList(JSONObject discoverTypeObject) {
        if (discoverTypeObject == null) {
            ALog.w(TAG, "getDiscoverTypeList params null.");
            return null;
        }
        JSONArray jsonArray = discoverTypeObject.optJSONArray("discoverType");
        if (jsonArray == null) {
            ALog.w(TAG, "getDiscoverTypeList opt(discoverType)==null.");
            return null;
        }

        // Longer arrays are rejected outright even if they only repeat valid types; with N enum
        // constants, N+1 entries return null.
        if (jsonArray.length() > DiscoveryType.values().length) {
            ALog.w(TAG, "getDiscoverTypeList len>support len.");
            return null;
        }

        // Stays null until the first match because EnumSet.of needs an element to create the set.
        EnumSet<DiscoveryType> discoveryTypeEnumSet = null;
        // Each type is compared against every entry, so the cost is types times entries; array
        // order has no effect on the result.
        for (DiscoveryType discoveryType : DiscoveryType.values()) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Object item = jsonArray.get(i);
                    if (item != null && item instanceof String) {
                        if (item.equals(String.valueOf(discoveryType.getType()))) {
                            if (discoveryTypeEnumSet == null) {
                                discoveryTypeEnumSet = EnumSet.of(discoveryType);
                            } else {
                                discoveryTypeEnumSet.add(discoveryType);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // unreadable entries are skipped
                }
            }
        }
        return discoveryTypeEnumSet;
    }

    @MethodExported
    public void stopDiscovery(BoneCallback boneCallback) {
        ALog.i(TAG, "stopDiscovery()");
        try {
            // Takes no listener or type, so the same call ends discovery begun by any of the three
            // start methods.
            LocalDeviceMgr.getInstance().stopDiscovery();
            if (boneCallback != null) {
                boneCallback.success(null);
            }
        } catch (Exception e) {
            ALog.w(TAG, "stopDiscovery(), error = " + e);
            if (boneCallback != null) {
                boneCallback.failed("SDK_ERROR", e.toString());
            }
        }
    }

    @MethodExported
    public void getLANDevices(BoneCallback boneCallback) {
        ALog.i(TAG, "getLANDevices()");
        // Without a callback there is nowhere to deliver the list, so the SDK is not even queried.
        if (boneCallback == null) {
            return;
        }
        // getLocalDevices returns null if building the JSON throws, so success may receive null.
        boneCallback.success(getLocalDevices(LocalDeviceMgr.getInstance().getLanDevices()));
    }

    /**
     * The "method" tag is what lets JS distinguish event kinds on the single API_NAME channel; if
     * tagging fails, the object is still emitted untagged.
     */
    private void emit(String method, JSONObject jsonObject) {
        try {
            jsonObject.put("method", method);
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsBridge.emit(BoneLocalDeviceMgr.API_NAME, jsonObject);
    }

    /**
     * A null or empty list gives {"devices": []}. Otherwise each DeviceInfo becomes an object with
     * eleven copied fields, and org.json omits any field whose value is null.
     */
    private JSONObject getLocalDevices(List<DeviceInfo> devices) {
        ALog.d(TAG, "getLocalDevices()");
        try {
            JSONObject rsp = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (devices == null || devices.size() == 0) {
                rsp.put("devices", jsonArray);
                return rsp;
            }

            for (DeviceInfo deviceInfo : devices) {
                JSONObject deviceInfoJson = new JSONObject();
                deviceInfoJson.put("productKey", deviceInfo.productKey);
                deviceInfoJson.put("deviceName", deviceInfo.deviceName);
                deviceInfoJson.put("productId", deviceInfo.productId);
                deviceInfoJson.put("id", deviceInfo.id);
                deviceInfoJson.put("addDeviceFrom", deviceInfo.addDeviceFrom);
                deviceInfoJson.put("regProductKey", deviceInfo.regProductKey);
                deviceInfoJson.put("regDeviceName", deviceInfo.regDeviceName);
                deviceInfoJson.put("linkType", deviceInfo.linkType);
                deviceInfoJson.put("devType", deviceInfo.devType);
                deviceInfoJson.put("awssVer", deviceInfo.awssVer);
                deviceInfoJson.put("token", deviceInfo.token);
                jsonArray.put(deviceInfoJson);
            }
            rsp.put("devices", jsonArray);
            return rsp;
        } catch (Exception e) {
            ALog.w(TAG, "getLocalDevices(), e = " + e.toString());
        }
        // Any exception while building, such as a null entry in the list, discards the whole
        // result rather than returning a partial one.
        return null;
    }

    /**
     * Serves startDiscovery and startDiscoveryWithFilter. Both callbacks end in the same event, so
     * JS cannot tell a single local find from an enrollee batch.
     */
    private class DiscoveryListener implements IDiscoveryListener {

        @Override
        public void onLocalDeviceFound(DeviceInfo deviceInfo) {
            // A single device is wrapped in a one-item list so it shares the list-based conversion
            // path.
            List<DeviceInfo> devList = new ArrayList<>();
            devList.add(deviceInfo);
            emitLocal(devList);
        }

        @Override
        public void onEnrolleeDeviceFound(List<DeviceInfo> list) {
            emitLocal(list);
        }

        private void emitLocal(List<DeviceInfo> devices) {
            try {
                JSONObject rspJson = new JSONObject();
                // The event becomes {"result": {"devices": [...]}, "method":
                // "discoverDevicesResult"}; if getLocalDevices returned null, org.json drops
                // "result" and only "method" remains.
                rspJson.put("result", getLocalDevices(devices));
                emit("discoverDevicesResult", rspJson);
            } catch (Exception e) {
                ALog.w(TAG, "DiscoveryListener,callback error");
            }
        }
    }

    /**
     * Serves startDiscoveryWithType. The discovery type passed to onDeviceFound is only logged and
     * never reaches the emitted event.
     */
    private class DeviceDiscoveryListener implements IDeviceDiscoveryListener {

        @Override
        public void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> list) {
            ALog.d(TAG, "onDeviceFound() called with: discoveryType = [" + discoveryType + "], list = [" + list + "]");
            emitLocal(list);
        }

        private void emitLocal(List<DeviceInfo> devices) {
            try {
                JSONObject rspJson = new JSONObject();
                rspJson.put("result", getLocalDevices(devices));
                emit("discoverDevicesResult", rspJson);
            } catch (Exception e) {
                ALog.w(TAG, "DiscoveryListener,callback error");
            }
        }
    }

    /**
     * Converts recursively: nested arrays become Lists, nested objects become Maps, and other
     * values, including JSONObject.NULL, are kept as they are. For example, {"a":[1,{"b":2}]}
     * becomes {a=[1,{b=2}]}. If reading a key throws, the partly built map is discarded and null
     * is returned.
     */
    private Map jsonObject2Map(JSONObject jsonobj) {
        try {
            if (jsonobj == null || jsonobj.keys() == null) {
                return null;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = jsonobj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonobj.get(key);
                if (value instanceof JSONArray) {
                    value = jsonArray2List((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = jsonObject2Map((JSONObject) value);
                }
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works together with jsonObject2Map. A nested object that fails to convert catches its own
     * error and becomes a null element, while the rest of the array is still converted.
     */
    private List<Object> jsonArray2List(JSONArray jsonarray) {
        if (jsonarray == null) {
            return null;
        }
        try {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < jsonarray.length(); i++) {
                Object value = jsonarray.get(i);
                if (value instanceof JSONArray) {
                    value = jsonArray2List((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = jsonObject2Map((JSONObject) value);
                }
                list.add(value);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
