// Stand-in for the thing SDK's group panel: group property sets and service calls go to the IoT cloud
// API with the group's controlGroupId. No group member is reachable on the LAN here, so the local state
// is "no local connection" and no local-state message ever arrives.
package com.aliyun.alink.linksdk.tmp.device.panel;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelGroupEventCallback;

import java.util.HashMap;
import java.util.Map;

public class PanelGroup {
    private String groupId;

    public PanelGroup(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupProperties(String json, IPanelCallback cb, Object tag) { cloud("/thing/group/properties/set", json, cb); }

    public void invokeGroupService(String json, IPanelCallback cb, Object tag) { cloud("/thing/group/service/invoke", json, cb); }

    public void getLocalState(IPanelCallback cb) {
        cb.onComplete(true, "{\"code\":200,\"data\":{\"controlGroupId\":\"" + groupId + "\",\"localState\":0}}");
    }

    public void subAllEvents(IPanelGroupEventCallback events, IPanelCallback cb, Object tag) {
        cb.onComplete(groupId != null, null);
    }

    public void unsubAllEvents(IPanelCallback cb, Object tag) {
        if (cb != null) cb.onComplete(true, null);
    }

    private void cloud(String path, String json, IPanelCallback cb) {
        Map<String, Object> params = new HashMap<>(JSON.parseObject(json));
        params.put("controlGroupId", groupId);
        PanelDevice.cloud(path, params, cb);
    }
}
