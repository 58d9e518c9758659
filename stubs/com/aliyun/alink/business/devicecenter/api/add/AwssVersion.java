// Stand-in for the device center's provisioning-protocol versions of a device (fastjson bean).
package com.aliyun.alink.business.devicecenter.api.add;

public class AwssVersion {
    public String smartconfig, zconfig, router, ap;

    public String getSmartconfig() { return smartconfig; }
    public void setSmartconfig(String v) { smartconfig = v; }
    public String getZconfig() { return zconfig; }
    public void setZconfig(String v) { zconfig = v; }
    public String getRouter() { return router; }
    public void setRouter(String v) { router = v; }
    public String getAp() { return ap; }
    public void setAp(String v) { ap = v; }

    @Override
    public String toString() {
        return "{\"smartconfig\":\"" + smartconfig + "\",\"zconfig\":\"" + zconfig + "\",\"router\":\"" + router + "\",\"ap\":\"" + ap + "\"}";
    }
}
