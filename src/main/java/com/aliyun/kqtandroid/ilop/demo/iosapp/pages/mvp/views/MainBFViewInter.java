/*
 * Declares view callbacks that take a list of devices, and a device with a signal value.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;

import java.util.List;

public interface MainBFViewInter {
    void pudataDevices(List<DeviceInfoBean> devices);

    void updateSignal(DeviceInfoBean deviceInfoBean, int i);
}
