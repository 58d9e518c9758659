/*
 * Declares view callbacks that receive a device status bean, a device with an int, a device with a
 * position, and a list of devices.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;

import java.util.List;

public interface AKeyViewInter {
    void updataStatue(DeviceStatueBean sbsb);
    void updateKaiguan(DeviceInfoBean deviceInfoBean, int i);
    void updataFaultStatue(DeviceInfoBean s, int position);
    void pudataDevices(List<DeviceInfoBean> devices);
}
