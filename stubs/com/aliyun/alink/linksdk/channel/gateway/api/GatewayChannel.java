// Stands in for the Link SDK's gateway (MQTT) channel: the phone is a gateway for its BLE sub-devices.
// It is connected while the app holds a stand-in cloud session; sub-device login, online and uploads
// go to the stand-in cloud, which checks the device and keeps its state.
package com.aliyun.alink.linksdk.channel.gateway.api;

import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceActionListener;
import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceChannel;
import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceConnectListener;
import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.SubDeviceInfo;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayChannel {
    private static final GatewayChannel INSTANCE = new GatewayChannel();

    public static GatewayChannel getInstance() {
        return INSTANCE;
    }

    private final List<IGatewayDownstreamListener> downstream = new CopyOnWriteArrayList<>();

    public void registerDownstreamListener(boolean all, IGatewayDownstreamListener listener) {
        downstream.add(listener);
    }

    public void unRegisterDownstreamListener(IGatewayDownstreamListener listener) {
        downstream.remove(listener);
    }

    public GatewayConnectState getGatewayConnectState() {
        return StandInCloud.get().appToken() != null ? GatewayConnectState.CONNECTED : GatewayConnectState.DISCONNECTED;
    }

    public void addSubDevice(final SubDeviceInfo info, ISubDeviceConnectListener listener) {
        final StandInCloud cloud = StandInCloud.get();
        if (!cloud.subDeviceLogin(info.productKey, info.deviceName, listener.getClientId(), listener.getSignValue())) {
            AError e = new AError();
            e.setCode(401);
            e.setMsg("sub device auth fail");
            listener.onConnectResult(false, null, e);
            return;
        }
        listener.onConnectResult(true, new ISubDeviceChannel() {
            @Override
            public void online(ISubDeviceActionListener l) {
                cloud.subDeviceOnline(info.productKey, info.deviceName);
                l.onSuccess();
            }

            @Override
            public void subscribe(String topic, ISubDeviceActionListener l) {
                // Subscriptions succeed at once and nothing is recorded for the topic.
                l.onSuccess();
            }

            @Override
            public void unSubscribe(String topic, ISubDeviceActionListener l) {
                l.onSuccess();
            }

            @Override
            public void uploadData(String topic, String payload, ISubDeviceActionListener l) {
                cloud.subDeviceUpload(topic, payload);
                l.onSuccess();
            }

            @Override
            public String toString() {
                return info.productKey + "/" + info.deviceName;
            }
        }, null);
    }
}
