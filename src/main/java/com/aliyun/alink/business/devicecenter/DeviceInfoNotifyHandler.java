/*
 * Handles incoming local CoAP requests that announce a device found through the phone-hotspot
 * path. The request payload is parsed into a typed CoapRequestPayload<LocalDevice>. When the
 * method is "awss.device.info.notify", the device is posted to the UI thread and added to the
 * PhoneApConfigStrategy device list, and the listener's onFound fires only when the add reports it
 * was not already there. The request is answered whether or not params was present.
 */
package com.aliyun.alink.business.devicecenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.hotspot.HotspotHelper;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.tools.ThreadTools;

/**
 * 处理设备信息通知（awss.device.info.notify）请求
 */
public class DeviceInfoNotifyHandler extends BaseCoapHandler<HotspotHelper.IPAPDiscoveryListener, LocalDevice> {

    public DeviceInfoNotifyHandler(HotspotHelper.IPAPDiscoveryListener listener) {
        super(listener);
    }

    @Override
    protected void parseRequest(AlcsCoAPRequest request) {
        // The base parsing runs first; payload is then set from a parse whose anonymous
        // TypeReference keeps the generic type, so params comes back as a LocalDevice and not as a
        // generic JSON map.
        super.parseRequest(request);
        payload = JSONObject.parseObject(request.getPayloadString(), new TypeReference<CoapRequestPayload<LocalDevice>>() {

        }.getType());
    }

    @Override
    public void onRecRequest(AlcsCoAPContext ctx, AlcsCoAPRequest request) {
        AlinkLog.debug(
            "PhoneApAhaNotifyHandler"
            , "onRecRequest");
        super.onRecRequest(ctx, request);
        // payload is read here without a null check, so it must already be populated once the base
        // handling returns.
        if ("awss.device.info.notify".equals(payload.method)) {
            AlinkLog.debug(
                "PhoneApAhaNotifyHandler"
                , "onRecRequest COAP_METHOD_AWSS_DEVICE_INFO_NOTIFY");

            // A notify with no params is only logged, but it still falls through to the reply
            // below, so the sender gets an answer either way.
            if (null == payload.params) {
                AlinkLog.debug(
                    "PhoneApAhaNotifyHandler"
                    , "onRecRequest COAP_METHOD_AWSS_DEVICE_INFO_NOTIFY payload.params=null.");
            } else {

                final LocalDevice device = payload.params;
                // The list update and the listener callback run on the UI thread, so the app's
                // device list is only touched there; device is captured as final for the runnable.
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // 回调App更新设备列表
                        boolean isExist = PhoneApConfigStrategy.getInstance().addDeviceIfAbsent(device);
                        // A false result is treated as a new device: only then is onFound called,
                        // so repeated notifies for the same device produce one callback.
                        if (!isExist) {
                            AlinkLog.info(
                                "PhoneApAhaNotifyHandler"
                                , "onRecRequest COAP_METHOD_AWSS_DEVICE_INFO_NOTIFY new device.");
                            listener.onFound(device);

                        } else {
                            AlinkLog.debug(
                                "PhoneApAhaNotifyHandler"
                                , "onRecRequest COAP_METHOD_AWSS_DEVICE_INFO_NOTIFY same device.");
                        }
                    }
                });

            }

            // 应答COAP_METHOD_AWSS_DEVICE_INFO_NOTIFY请求
            reply(request);

        }
    }

}
