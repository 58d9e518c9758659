// Stand-in for the device center's bind-token check entries (a device and the token it was let in with).
package com.aliyun.alink.business.devicecenter.model;

import com.aliyun.alink.business.devicecenter.discover.CloudEnrolleeDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class CheckTokenModel {
    public final String productKey, deviceName, token;

    public CheckTokenModel(String productKey, String deviceName, String token) {
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.token = token;
    }

    public static List<CheckTokenModel> getCheckModelList(List<CloudEnrolleeDeviceModel> list, String token) {
        List<CheckTokenModel> out = new ArrayList<>();
        for (CloudEnrolleeDeviceModel m : list) out.add(new CheckTokenModel(m.enrolleeProductKey, m.enrolleeDeviceName, token));
        return out;
    }
}
