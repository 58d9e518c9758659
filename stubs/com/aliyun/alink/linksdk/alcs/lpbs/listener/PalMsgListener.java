// Stands in for the local-bus (ALCS LPBS) SDK: answers and pushed messages of a device.
package com.aliyun.alink.linksdk.alcs.lpbs.listener;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalRspMessage;

public interface PalMsgListener {
    void onLoad(PalRspMessage message);
}
