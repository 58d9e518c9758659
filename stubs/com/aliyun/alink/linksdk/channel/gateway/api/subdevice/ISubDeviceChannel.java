// Stands in for the Link SDK gateway channel's per-sub-device channel.
package com.aliyun.alink.linksdk.channel.gateway.api.subdevice;

public interface ISubDeviceChannel {
    void online(ISubDeviceActionListener listener);

    void subscribe(String topic, ISubDeviceActionListener listener);

    void unSubscribe(String topic, ISubDeviceActionListener listener);

    void uploadData(String topic, String payload, ISubDeviceActionListener listener);
}
