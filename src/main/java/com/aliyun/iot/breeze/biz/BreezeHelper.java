/*
 * Pairs a Breeze BLE device with the cloud account through the gateway. The device's identity
 * (product key, device name, random and sign) is read over BLE with SYS_CMD TLV queries through
 * sendSysTlv. Binding then brings the device online as a gateway sub-device over MQTT, pauses, and
 * binds it through the time-window HTTP API. After that it pushes an AliOS activation attribute on
 * the sub-device channel. Unbinding reads the same identity when it is needed and calls the unbind
 * HTTP API. Results come back asynchronously through the small callback interfaces, using the int
 * error codes declared here.
 */
package com.aliyun.iot.breeze.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.channel.gateway.api.GatewayChannel;
import com.aliyun.alink.linksdk.channel.gateway.api.GatewayConnectState;
import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceActionListener;
import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceChannel;
import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceConnectListener;
import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.SubDeviceInfo;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.ble.util.Util;
import com.aliyun.iot.breeze.BreezeDevice;
import com.aliyun.iot.breeze.BreezeScanRecord;
import com.aliyun.iot.breeze.TLV;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.fragment.BreezeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BreezeHelper {
    private static final String TAG = "BreezeHelper";
    private static final boolean DEBUG_LOCAL = true;

    /**
     * Identity of one Breeze device, either filled by getDeviceInfo or supplied by the caller. The
     * strings start empty rather than null. scanRecord must be set before online or either
     * bindBreezeDevice uses it, because they call getModelIdHexStr on it.
     */
    public static class DeviceInfo {
        public String deviceName = "";
        public String productKey = "";
        public String sign = "";
        public String version = "";
        public String random = "";
        public BreezeScanRecord scanRecord;     // scanRecord中携带了 {ProductId, Mac, MajorVersion, MinorVersion}

        @Override
        public String toString() {
            return "productKey:" + productKey + " deviceName:" + deviceName + " random:" + random + " scanRecord:" + scanRecord;
        }
    }

    /**
     * Outcome of a bind. iotId is the text of the HTTP response data. subDeviceChannel is the
     * online sub-device channel on the time-window path and is null when BindResponseCallback
     * builds the result.
     */
    public static class BindResult {
        public String iotId;
        public ISubDeviceChannel subDeviceChannel;

        @Override
        public String toString() {
            return "iotId:" + iotId + " subDeviceChannel:" + subDeviceChannel;
        }
    }

    /**
     * 0 means success. The other codes name the stage that failed: the BLE exchange, an HTTP
     * request, the gateway/MQTT channel, or neither a device nor a DeviceInfo being given.
     */
    public static final int NO_ERROR = 0;
    public static final int ERROR_BLE_EXCEPTION = 1;
    public static final int ERROR_HTTP_EXCEPTION = 2;
    public static final int ERROR_MQTT_EXCEPTION = 3;
    public static final int ERROR_INVALID_PARAM = 4;

    static {
        // Logs the SDK version once, when the class is first initialised.
        Version.logcat();
    }

    /**
     * Binds through the BLE bind HTTP API and passes the raw response to the caller's callback.
     * info.scanRecord must be non-null.
     */
    public static void bindBreezeDevice(DeviceInfo info, final IoTCallback callback) {
        Map<String, Object> signParams = new HashMap<String, Object>();
        // clientId inside signParams is upper-cased, while productId keeps the case
        // getModelIdHexStr returns. online uses the same upper-cased value as the MQTT client id.
        signParams.put("clientId", info.scanRecord.getModelIdHexStr().toUpperCase());
        signParams.put("random", info.random);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceName", info.deviceName);
        params.put("productId", info.scanRecord.getModelIdHexStr());
        params.put("sign", info.sign);
        params.put("signMethod", "sha256");
        params.put("signParams", signParams);

        String tmp = JSONObject.toJSONString(params);
        Log.d(TAG, "bindBreezeDevice params:" + tmp);

        // productKey goes as a separate request parameter, not inside params.
        IoTRequest request = new IoTRequestBuilder()
                .setApiVersion("1.0.0")
                .addParam("productKey", (Object) info.productKey)
                .setAuthType("iotAuth")
                .setPath("/awss/ble/user/bind")
                .setParams(params)
                .build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, callback);
    }

    /**
     * Binds by product key and device name alone. doBindDevice calls it only after the sub-device
     * channel is online.
     */
    static void bindBreezeDeviceByWindow(DeviceInfo info, final IoTCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceName", info.deviceName);
        params.put("productKey", info.productKey);
        IoTRequest request = new IoTRequestBuilder()
                .setApiVersion("1.0.3")
                .setAuthType("iotAuth")
                .setPath("/awss/time/window/user/bind")
                .setParams(params)
                .build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, callback);
    }

    /**
     * Reports a firmware version for the given iotId through the OTA version HTTP API and passes
     * the response straight to callback.
     */
    private static void reportVersion(String iotId, String version, IoTCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("iotId", iotId);
        params.put("version", version);

        IoTRequest request = new IoTRequestBuilder()
                .setApiVersion("1.0.1")
                .setAuthType("iotAuth")
                .setPath("/thing/ota/version/reportByUser")
                .setParams(params)
                .build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, callback);
    }

    /**
     * Queries the device over BLE for its identity by sending TLVs of types 2 to 5 with no value,
     * then decodes whatever elements the reply holds into a DeviceInfo. On success, scanRecord
     * comes from the device rather than the reply. device must be a BreezeDevice or the cast
     * throws ClassCastException.
     */
    public static void getDeviceInfo(IBreezeDevice device, IDeviceInfoCallback callback) {
        BreezeDevice bDevice = (BreezeDevice) device;
        List<TLV.Element> tlvs = new ArrayList<>();
        tlvs.add(new TLV.Element((byte) 2, null)); // productKey
        tlvs.add(new TLV.Element((byte) 3, null)); // deviceName
        tlvs.add(new TLV.Element((byte) 4, null)); // random
        tlvs.add(new TLV.Element((byte) 5, null)); // sign

        sendSysTlv(device, tlvs, new OnTlvCallback() {
            @Override
            public void onTlvResult(int error, List<TLV.Element> tlvs) {
                // info stays null on a BLE error, and the callers treat that as a failed read.
                DeviceInfo info = null;
                if (NO_ERROR == error) {
                    info = new DeviceInfo();
                    for (TLV.Element e : tlvs) {
                        // Text fields are decoded with the platform default charset. Binary fields
                        // (sign, random) become hex text through Util.toHexString with the first
                        // two characters dropped.
                        if (e.type == 2) {
                            info.productKey = new String(e.value);
                        } else if (e.type == 5) {
                            info.sign = Util.toHexString(e.value, 100).substring(2);
                        } else if (e.type == 3) {
                            info.deviceName = new String(e.value);
                        } else if (e.type == 1) {
                            // Type 1 is not requested here, so version is filled only if the reply
                            // carries it anyway.
                            info.version = new String(e.value);
                        } else if (e.type == 4) {
                            info.random = Util.toHexString(e.value, Integer.MAX_VALUE).substring(2);
                        }
                    }
                    info.scanRecord = ((BreezeDevice) device).getScanRecord();
                } else {
                    Log.w(TAG, "getDeviceInfo fail error:" + error);
                }
                callback.onDeviceInfo(info);
            }
        });
    }

    public interface IDeviceInfoCallback {
        void onDeviceInfo(DeviceInfo deviceInfo);
    }

    public interface OnlineCallback {
        void onOnlineResult(ISubDeviceChannel subDeviceChannel, int error);
    }

    public interface BindCallback {
        void onBindResult(BindResult bindResult, int error);
    }

    public interface UnbindCallback {
        void onUnbindResult(boolean isSuc, int error);
    }

    /**
     * Registers the device as a gateway sub-device and brings its channel online. When the gateway
     * is not connected it fails at once with ERROR_MQTT_EXCEPTION and a null channel. The listener
     * supplies sha256 as the sign method, the device sign, empty extra sign data and the
     * upper-cased model id as the client id.
     */
    public static void online(final DeviceInfo deviceInfo, OnlineCallback cb) {
        GatewayConnectState state = GatewayChannel.getInstance().getGatewayConnectState();
        if (state != GatewayConnectState.CONNECTED) {
            cb.onOnlineResult(null, ERROR_MQTT_EXCEPTION);
            String tmp = "GatewayChannel in NOT connected.";
            Log.w(TAG, tmp);
            return;
        }

        final SubDeviceInfo subDeviceInfo = new SubDeviceInfo();
        subDeviceInfo.productKey = deviceInfo.productKey;
        subDeviceInfo.deviceName = deviceInfo.deviceName;
        // These values are copied into finals so the anonymous listener can return them later,
        // when the gateway asks for them.
        final String finalClientId = deviceInfo.scanRecord.getModelIdHexStr().toUpperCase();
        final String finalDeviceSign = deviceInfo.sign;

        Log.d(TAG, "online clientId  :" + finalClientId);
        Log.d(TAG, "online deviceName:" + subDeviceInfo.deviceName);
        Log.d(TAG, "online productKey:" + subDeviceInfo.productKey);
        Log.d(TAG, "online random    :" + deviceInfo.random);
        Log.d(TAG, "online sign      :" + deviceInfo.sign);

        ISubDeviceConnectListener subDeviceConnectListener = new ISubDeviceConnectListener() {
            @Override
            public String getSignMethod() {
                return "sha256";
            }

            @Override
            public String getSignValue() {
                return finalDeviceSign;
            }

            @Override
            public Map<String, Object> getSignExtraData() {
                Map<String, Object> data = new HashMap<String, Object>();
                return data;
            }

            @Override
            public String getClientId() {
                return finalClientId;
            }

            @Override
            public void onConnectResult(boolean success, ISubDeviceChannel iSubDeviceChannel, AError aError) {
                String tmp = "GatewayChannel.addSubDevice() onConnectResult. iSubDeviceChannel:" + iSubDeviceChannel + " success:" + success +
                        (aError != null ? " aError:" + aError.getCode() + ":" + aError.getMsg() + ":" + aError.getSubDomain() + ":" + aError.getSubCode() + ":" + aError.getSubMsg() : "");

                if (success) {
                    Log.d(TAG, tmp);
                } else {
                    Log.w(TAG, tmp);
                }

                // If adding the sub-device fails, the result has a null channel. If the later
                // online call fails, the channel is still passed back with ERROR_MQTT_EXCEPTION,
                // so callers must check the error as well as the channel.
                if (!success) {
                    cb.onOnlineResult(null, ERROR_MQTT_EXCEPTION);
                    return;
                } else if (iSubDeviceChannel != null) {
                    iSubDeviceChannel.online(new ISubDeviceActionListener() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "ISubDeviceChannel online success.");
                            cb.onOnlineResult(iSubDeviceChannel, NO_ERROR);
                        }

                        @Override
                        public void onFailed(AError aError) {
                            Log.w(TAG, "ISubDeviceChannel online fail.");
                            cb.onOnlineResult(iSubDeviceChannel, ERROR_MQTT_EXCEPTION);
                        }
                    });
                }
            }

            @Override
            public void onDataPush(String s, AMessage aMessage) {
                Log.d(TAG, "onDataPush s:" + s);
            }
        };
        GatewayChannel.getInstance().addSubDevice(subDeviceInfo, subDeviceConnectListener);
    }

    /**
     * At least one of device and deviceInfo must be non-null, and the gateway must be connected
     * before anything else happens. A given deviceInfo is used as is. Otherwise the info is first
     * read from the device over BLE, and a failed read reaches doBindDevice as null, which ends
     * with ERROR_BLE_EXCEPTION.
     */
    public static void bindBreezeDevice(IBreezeDevice device, final DeviceInfo deviceInfo, final BindCallback callback) {
        if (device == null && deviceInfo == null) {
            callback.onBindResult(null, ERROR_INVALID_PARAM);
            return;
        }

        GatewayConnectState mqttState = GatewayChannel.getInstance().getGatewayConnectState();
        if (GatewayConnectState.CONNECTED != mqttState) {
            callback.onBindResult(null, ERROR_MQTT_EXCEPTION);

            Log.w(TAG, "GatewayChannel in NOT connected.");
            return;
        }

        // When deviceInfo is given, device may be null; the AliOS activation report is then
        // skipped.
        if (deviceInfo != null) {
            doBindDevice(deviceInfo, callback, device);
            return;
        }
        getDeviceInfo(device, new IDeviceInfoCallback() {
            @Override
            public void onDeviceInfo(DeviceInfo deviceInfo) {
                doBindDevice(deviceInfo, callback, device);
            }
        });
    }

    /**
     * Unbinds by product key and device name, reading them over BLE when deviceInfo is null. A
     * failed read reports false with ERROR_BLE_EXCEPTION. Unlike binding, the gateway state is not
     * checked here.
     */
    public static void unBindBreezeDevice(IBreezeDevice device, final DeviceInfo deviceInfo, final UnbindCallback callback) {
        if (deviceInfo == null) {
            getDeviceInfo(device, new IDeviceInfoCallback() {
                @Override
                public void onDeviceInfo(DeviceInfo deviceInfo) {
                    if (deviceInfo != null) {
                        doUnbind(deviceInfo, callback);
                    } else {
                        callback.onUnbindResult(false, ERROR_BLE_EXCEPTION);
                        return;
                    }
                }
            });
        } else {
            doUnbind(deviceInfo, callback);
        }
    }

    /**
     * The same product key and device name map is sent both as the "params" parameter and as the
     * request params. Only HTTP code 200 counts as success. Any exception while reading the
     * response is reported as ERROR_HTTP_EXCEPTION.
     */
    private static void doUnbind(DeviceInfo deviceInfo, final UnbindCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("productKey", deviceInfo.productKey);
        params.put("deviceName", deviceInfo.deviceName);

        String tmp = JSONObject.toJSONString(params);
        Log.d(TAG, "unBindBreezeDevice params:" + tmp);

        IoTRequest request = new IoTRequestBuilder()
                .setApiVersion("1.0.2")
                .addParam("params", (Object)params)
                .setAuthType("iotAuth")
                .setPath("/awss/subdevice/unbind")
                .setParams(params)
                .build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                Log.w(TAG, "unBindBreezeDevice onFailure");
                callback.onUnbindResult(false, ERROR_HTTP_EXCEPTION);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                try {
                    int code = ioTResponse.getCode();
                    if (code == 200) {
                        callback.onUnbindResult(true, NO_ERROR);
                    } else {
                        callback.onUnbindResult(false, ERROR_HTTP_EXCEPTION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onUnbindResult(false, ERROR_HTTP_EXCEPTION);
                }
            }
        });
    }

    /**
     * Runs the bind sequence in order: the sub-device goes online, a one-second pause follows,
     * then the time-window bind over HTTP, and then, when a device is given, the activation
     * report. An error from online is passed to callback unchanged, so callers can see
     * ERROR_MQTT_EXCEPTION here.
     */
    private static void doBindDevice(final DeviceInfo deviceInfo, final BindCallback callback, final IBreezeDevice device) {
        if (deviceInfo == null) {
            Log.w(TAG, "getDeviceInfo fail. info:" + deviceInfo);
            callback.onBindResult(null, ERROR_BLE_EXCEPTION);
            return;
        }

        BreezeDevice bDevice = (BreezeDevice) device;
        if (bDevice != null) {
            bDevice.getScanRecord().getProtocolVersion();
        }

        online(deviceInfo, new OnlineCallback() {
            @Override
            public void onOnlineResult(final ISubDeviceChannel subDeviceChannel, int error) {
                if (subDeviceChannel == null || error != NO_ERROR) {
                    callback.onBindResult(null, error);
                    return;
                }

                // 时间窗绑定方案
                try {
                    // Blocks whichever thread delivered the online result for one second before
                    // the window bind request is sent.
                    Thread.sleep(1000);
                    Log.w(TAG, "sleep 3000ms");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                bindBreezeDeviceByWindow(deviceInfo, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest ioTRequest, Exception e) {
                        Log.w(TAG, "bindBreezeDeviceByWindow onFailure, ioTRequest:" + ioTRequest);
                        callback.onBindResult(null, ERROR_HTTP_EXCEPTION);
                    }

                    @Override
                    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                        try {
                            int code = ioTResponse.getCode();
                            String tmp = "bindBreezeDeviceByWindow code:" + code
                                    + " message" + ioTResponse.getMessage();

                            if (code == 200) {
                                Log.d(TAG, tmp);
                            } else {
                                Log.w(TAG, tmp);
                            }

                            if (code != 200) {
                                callback.onBindResult(null, ERROR_HTTP_EXCEPTION);
                                return;
                            }

                            // Any non-null data is taken as the iotId. Null data makes toString
                            // throw, and the catch turns that into ERROR_HTTP_EXCEPTION.
                            String iotId = ioTResponse.getData().toString();
                            BindResult result = new BindResult();
                            result.iotId = iotId;
                            result.subDeviceChannel = subDeviceChannel;
                            callback.onBindResult(result, NO_ERROR);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onBindResult(null, ERROR_HTTP_EXCEPTION);
                        }
                    }
                });

                // Starts as soon as the bind request is sent, without waiting for its response.
                // Its outcome never reaches callback. Skipped when no device was given.
                if (device != null) {
                    reportAliosActiviteData(device, deviceInfo, subDeviceChannel);
                }
            }
        });
    }

    /**
     * Reads the firmware version (TLV type 1) over BLE and converts it with
     * aliosVersion2uploadVersion. If that yields text, it is published as the SYS_ALIOS_ACTIVATION
     * system attribute through the sub-device channel. Every failure here is only logged, and
     * nothing reaches a caller.
     */
    static void reportAliosActiviteData(IBreezeDevice device, final DeviceInfo deviceInfo, final ISubDeviceChannel subDeviceChannel) {
        BreezeDevice bDevice = (BreezeDevice) device;
        List<TLV.Element> tlvs = new ArrayList<>();
        tlvs.add(new TLV.Element((byte) 1, null)); // version

        sendSysTlv(device, tlvs, new OnTlvCallback() {
            @Override
            public void onTlvResult(int error, List<TLV.Element> tlvs) {
                String version = "";
                if (NO_ERROR == error) {
                    for (TLV.Element e : tlvs) {
                        if (e.type == 1) {
                            version = new String(e.value);
                            break;
                        }
                    }
                }

                // The version is empty when the BLE read failed or the reply had no type 1
                // element.
                if (TextUtils.isEmpty(version)) {
                    Log.w(TAG, "get version fail");
                    return;
                }

                Log.d(TAG, "version:" + version);
                String reportData = aliosVersion2uploadVersion(version);
                // An empty result means the version string did not pass the format checks in
                // aliosVersion2uploadVersion.
                if (TextUtils.isEmpty(reportData)) {
                    Log.w(TAG, "no AliOS data found.");
                    return;
                }

                // The topic and payload follow the thing.deviceinfo.update method. The id is a new
                // random long on each call, and params is a one-element list holding the
                // attribute.
                String topic = "/sys/" + deviceInfo.productKey + "/" + deviceInfo.deviceName
                        + "/thing/deviceinfo/update";
                HashMap<String, Object> payloadMap = new HashMap<>();
                payloadMap.put("id", new Random().nextLong());
                payloadMap.put("version", "1.0");
                payloadMap.put("method", "thing.deviceinfo.update");
                List<HashMap<String, String>> paramsList = new ArrayList<>();
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("attrKey", "SYS_ALIOS_ACTIVATION");
                paramsMap.put("attrValue", reportData);
                paramsMap.put("domain", "SYSTEM");
                paramsList.add(paramsMap);
                payloadMap.put("params", paramsList);
                String payload = new JSONObject(payloadMap).toJSONString();
                Log.d(TAG, "payload:" + payload);
                // The upload's success or failure is only logged.
                subDeviceChannel.uploadData(topic, payload, new ISubDeviceActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "reportAliosActiviteData success");
                    }

                    @Override
                    public void onFailed(AError aError) {
                        Log.w(TAG, "reportAliosActiviteData fail. aError:" + aError);
                    }
                });
            }
        });
    }

    /**
     * Converts a colon-separated version into the upload form. It returns an empty string when
     * there are fewer than four fields or the fourth field is not "1". Each dot-separated part of
     * the first field is padded with a leading 0 when it is one character long, then the second
     * field and "bt" are appended. For example, "1.3.12:abc:x:1" gives "01" + "03" + "12" + "abc"
     * + "bt" = "010312abcbt".
     */
    static String aliosVersion2uploadVersion(String aliosVersion) {
        String version = "";
        String[] fields = aliosVersion.split(":");
        if (fields == null || fields.length < 4) {
            return version;
        }
        if (!"1".equalsIgnoreCase(fields[3])) {
            return version;
        }
        String[] numArray = fields[0].split("\\.");
        if (numArray == null) {
            return version;
        }
        for (String a : numArray) {
            // Longer parts are kept as they are, and an empty part adds nothing.
            if (a.length() == 1) {
                version += "0" + a;
            } else {
                version += a;
            }
        }
        version += fields[1];
        version += "bt";
        return version;
    }

    /**
     * Command code of the system TLV query message that sendSysTlv sends.
     */
    public static final int SYS_CMD = 13;

    /**
     * tlvs is null whenever error is not NO_ERROR.
     */
    interface OnTlvCallback {
        void onTlvResult(int error, List<TLV.Element> tlvs);
    }

    /**
     * Wraps the TLVs in one SYS_CMD message and sends it. A response status of 1 means success,
     * and the reply bytes are parsed back into TLVs. Any other status gives ERROR_BLE_EXCEPTION
     * with a null list.
     */
    static void sendSysTlv(IBreezeDevice device, List<TLV.Element> tlvs, final OnTlvCallback callback) {
        BreezeDevice bDevice = (BreezeDevice) device;

        BreezeMessage message = bDevice.newMessage(SYS_CMD, TLV.toPayload(tlvs));
        bDevice.sendMessage(message, new IBreezeDevice.ResponseCallback() {
            @Override
            public void onResponse(int status, byte[] response) {
                if (status == 1) {
                    List<TLV.Element> t = TLV.parse(response);
                    callback.onTlvResult(BreezeHelper.NO_ERROR, t); // inside ResponseCallback a bare NO_ERROR is its 1
                } else {
                    Log.w(TAG, "send SYS_CMD cmd failed. error:" + status);
                    callback.onTlvResult(ERROR_BLE_EXCEPTION, null);
                }
            }
        });
    }
}
