// Stand-in for the thing SDK's group message callback (group id, topic, payload).
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelGroupEventCallback {
    void onNotify(String groupId, String topic, Object data);
}
