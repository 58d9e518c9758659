// Stands in for the Link SDK gateway channel's sub-device login listener (sign and result).
package com.aliyun.alink.linksdk.channel.gateway.api.subdevice;

import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.tools.AError;

import java.util.Map;

public interface ISubDeviceConnectListener {
    String getSignMethod();

    String getSignValue();

    Map<String, Object> getSignExtraData();

    String getClientId();

    void onConnectResult(boolean success, ISubDeviceChannel channel, AError error);

    void onDataPush(String topic, AMessage message);
}
