/*
 * Declares four view callbacks: one takes a status bean, one a device with an int, one a device
 * with a position, and one a list of devices.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;

import java.util.List;

public interface DeviceDetailsAViewInter {
    void updataStatue(DeviceStatueBean sbsb);
    void updateKaiguan(DeviceInfoBean deviceInfoBean, int i);
    void updataFaultStatue(DeviceInfoBean s, int position);
    void pudataDevices(List<DeviceInfoBean> devices);
}
