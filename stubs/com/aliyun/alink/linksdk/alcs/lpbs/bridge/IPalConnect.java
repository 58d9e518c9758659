// Stands in for the local-bus (ALCS LPBS) SDK: a local-bus plugin's device connection.
package com.aliyun.alink.linksdk.alcs.lpbs.bridge;

import com.aliyun.alink.linksdk.alcs.lpbs.component.cloud.IThingCloudChannel;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalConnectParams;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalReqMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalSubMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalConnectListener;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalDeviceStateListener;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalMsgListener;

/**
 * A local-bus plugin's device session: connect, send requests, subscribe with separate result and
 * push listeners, and watch connection state.
 */
public interface IPalConnect {
    void startConnect(PalConnectParams params, PalConnectListener listener);
    void stopConnect(PalDeviceInfo info);
    boolean asyncSendRequest(PalReqMessage request, PalMsgListener listener);
    boolean subscribe(PalSubMessage message, PalMsgListener subscribed, PalMsgListener pushed);
    boolean unsubscribe(PalSubMessage message, PalMsgListener listener);
    boolean isDeviceConnected(PalDeviceInfo info);
    boolean regDeviceStateListener(PalDeviceInfo info, PalDeviceStateListener listener);
    boolean unregDeviceStateListener(PalDeviceInfo info, PalDeviceStateListener listener);
    void onCloudChannelCreate(IThingCloudChannel channel);
}
