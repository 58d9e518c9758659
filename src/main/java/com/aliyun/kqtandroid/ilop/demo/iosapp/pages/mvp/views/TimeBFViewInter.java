/*
 * View callbacks that receive a flat list of time beans, and a position with a code.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeInfoBean;

import java.util.List;

public interface TimeBFViewInter {
    void pudataTimes(List<TimeInfoBean> beans);
    void show(int pos, int code);
}
