/*
 * Declares view callbacks for a status bean, a device with an int, a device with a fault status, a
 * device list, and a device with a signal value.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;

import java.util.List;

public interface MainAFViewInter {
    void updataStatue(DeviceStatueBean sbsb);
    void updateKaiguan(DeviceInfoBean deviceInfoBean, int i);

    void updataFaultStatue(DeviceInfoBean deviceInfoBean, int faultStatus);

    void pudataDevices(List<DeviceInfoBean> devices);

    void updateSignal(DeviceInfoBean deviceInfoBean, int value);

}
