// Stand-in for the thing SDK's device panel: reaches the device through the IoT cloud API (properties,
// status, events, services, TSL, details) and hears its messages on the live channel. Answers are the
// cloud's reply as JSON text {code, message, localizedMsg, data}. No device is reachable on the LAN here,
// so the local connection stays disconnected and starting one fails.
package com.aliyun.alink.linksdk.tmp.device.panel;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.alink.linksdk.tmp.api.IDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PanelDevice implements IDevice {
    private final String iotId;
    private IMobileDownstreamListener listener;

    public PanelDevice(String iotId) {
        this.iotId = iotId;
    }

    public String getIotId() {
        return iotId;
    }

    public void getProperties(IPanelCallback cb) { cloud("/thing/properties/get", "{}", cb); }

    public void getStatus(IPanelCallback cb) { cloud("/thing/status/get", "{}", cb); }

    public void getEvents(IPanelCallback cb) { cloud("/thing/events/get", "{}", cb); }

    public void getTsl(IPanelCallback cb) { cloud("/thing/tsl/get", "{}", cb); }

    public void getDetailInfo(IPanelCallback cb) { cloud("/thing/info/get", "{}", cb); }

    public void setProperties(String json, IPanelCallback cb) { cloud("/thing/properties/set", json, cb); }

    public void invokeService(String json, IPanelCallback cb) { cloud("/thing/service/invoke", json, cb); }

    public void getLocalConnectionState(IPanelCallback cb) { cb.onComplete(true, TmpEnum.DeviceState.DISCONNECTED); }

    public void startLocalConnect(IPanelCallback cb) { cb.onComplete(false, null); }

    public void stopLocalConnect(IPanelCallback cb) { cb.onComplete(true, null); }

    /** Hands every live-channel message about this device (its topic and payload) to the callback. */
    public synchronized void subAllEvents(final IPanelEventCallback events, IPanelCallback cb) {
        unsubAllEvents();
        listener = new IMobileDownstreamListener() {
            public void onCommand(String topic, String payload) {
                JSONObject o;
                try { o = new JSONObject(payload); } catch (Exception e) { return; }
                JSONObject params = o.optJSONObject("params");
                if (iotId.equals(o.optString("iotId")) || (params != null && iotId.equals(params.optString("iotId"))))
                    events.onNotify(iotId, topic, payload);
            }

            public boolean shouldHandle(String topic) {
                return topic.startsWith("/thing/");
            }
        };
        MobileChannel.getInstance().registerDownstreamListener(true, listener);
        if (cb != null) cb.onComplete(true, null);
    }

    public synchronized void unsubAllEvents() {
        if (listener != null) MobileChannel.getInstance().unRegisterDownstreamListener(listener);
        listener = null;
    }

    private void cloud(String path, String json, final IPanelCallback cb) {
        Map<String, Object> params = new HashMap<>(JSON.parseObject(json));
        params.put("iotId", iotId);
        cloud(path, params, cb);
    }

    static void cloud(String path, Map<String, Object> params, final IPanelCallback cb) {
        IoTRequest req = new IoTRequestBuilder().setPath(path).setApiVersion("1.0.0").setAuthType("iotAuth").setParams(params).build();
        new IoTAPIClientFactory().getClient().send(req, new IoTCallback() {
            public void onFailure(IoTRequest r, Exception e) {
                cb.onComplete(false, null);
            }

            public void onResponse(IoTRequest r, IoTResponse res) {
                try {
                    JSONObject o = new JSONObject().put("code", res.getCode()).put("message", res.getMessage())
                            .put("localizedMsg", res.getLocalizedMsg()).put("data", res.getData());
                    cb.onComplete(true, o.toString());
                } catch (Exception e) {
                    cb.onComplete(false, null);
                }
            }
        });
    }
}
