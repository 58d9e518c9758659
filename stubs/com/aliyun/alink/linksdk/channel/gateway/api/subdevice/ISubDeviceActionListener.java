// Stands in for the Link SDK gateway channel's sub-device action result.
package com.aliyun.alink.linksdk.channel.gateway.api.subdevice;

import com.aliyun.alink.linksdk.tools.AError;

public interface ISubDeviceActionListener {
    void onSuccess();

    void onFailed(AError error);
}
