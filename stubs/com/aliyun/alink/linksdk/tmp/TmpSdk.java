// Stand-in for the thing SDK's entry point: a device manager that makes device handles from a config.
package com.aliyun.alink.linksdk.tmp;

import com.aliyun.alink.linksdk.tmp.api.IDevice;
import com.aliyun.alink.linksdk.tmp.config.DeviceConfig;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;

public class TmpSdk {
    private static final DeviceManager MANAGER = new DeviceManager();

    public static DeviceManager getDeviceManager() {
        return MANAGER;
    }

    public static class DeviceManager {
        public IDevice createDevice(DeviceConfig config) {
            return new PanelDevice(config.getBasicData().getIotId());
        }
    }
}
